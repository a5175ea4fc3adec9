/*
 * On click, opens a chooser for sending an email whose subject and text come from the
 * ContactDeveloper screen's two fields.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sms.social.weezy.ContactDeveloper;
import com.sms.social.weezy.R;

public final class ContactDeveloperClickListener implements View.OnClickListener {
    private ContactDeveloper contact;

    public ContactDeveloperClickListener(ContactDeveloper contact) {
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        // An empty message does nothing; the subject may be empty.
        if (this.contact.messageField.getText().toString().length() > 0) {
            // SENDTO with a mailto URI limits the chooser to apps that handle email.
            Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:contact@mail.example"));
            emailIntent.putExtra("android.intent.extra.SUBJECT", this.contact.subjectField.getText().toString());
            emailIntent.putExtra("android.intent.extra.TEXT", this.contact.messageField.getText().toString());
            this.contact.startActivity(Intent.createChooser(emailIntent, this.contact.getString(R.string.send_mail_with)));
        }
    }
}

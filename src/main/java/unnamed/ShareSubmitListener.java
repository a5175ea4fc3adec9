/*
 * Submits the share form once the external-storage check passes. Text containing '#', or active
 * airplane mode, stops the submit with a toast. Otherwise the text, the spinner position and the
 * radio state go back to the caller as the result, and the screen closes.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.SharePublication;

public final class ShareSubmitListener implements View.OnClickListener {
    private SharePublication publication;
    private final EditText text;
    private final Spinner spinner;
    private final RadioButton button;

    public ShareSubmitListener(SharePublication publication, EditText text, Spinner spinner, RadioButton button) {
        this.publication = publication;
        this.text = text;
        this.spinner = spinner;
        this.button = button;
    }

    public void onClick(View v) {
        if (AppUtils.checkExternalStorage(this.publication, true)) {
            if (this.text.getText().toString().contains("#")) {
                // A '#' anywhere in the text blocks the share; for example, "hi #all" is rejected.
                Toast.makeText(this.publication, this.publication.getString(R.string.message_contain_sharp), 0).show();
            } else if (Chat.isAirplaneModeOn(this.publication)) {
                // This toast uses duration 1, the long length, where the '#' message uses the
                // short one.
                Toast.makeText(this.publication, this.publication.getString(R.string.airplane_mode_enabled), 1).show();
            } else {
                Intent i = new Intent();
                i.putExtra("content", this.text.getText().toString());
                i.putExtra("itemPosition", this.spinner.getSelectedItemPosition());
                i.putExtra("mediaShare", this.button.isChecked());
                // -1 is Activity.RESULT_OK; the extras are "content", "itemPosition" and
                // "mediaShare".
                this.publication.setResult(-1, i);
                this.text.setText("");
                this.publication.finish();
            }
        }
    }
}

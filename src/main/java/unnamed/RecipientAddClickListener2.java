/*
 * Handles the add-recipient button of the schedule screen. An empty recipient field opens the
 * contact picker for a result. Text containing a letter shows an invalid-recipient toast, and a
 * number that is already listed is ignored. Any other text becomes a recipient button, and its
 * entry is stored in scheduledRecipients. New buttons share the three-per-row layout and the
 * buttonsInRow and nextButtonId counters with the other recipient listeners.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ContactList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

public final class RecipientAddClickListener2 implements View.OnClickListener {
    private ScheduledMessageList list;

    public RecipientAddClickListener2(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onClick(View v) {
        String recipient = this.list.recipientEdit.getText().toString();
        Button button;
        String[] recipientData;
        if (recipient.length() <= 0) {
            // The picker receives the screen's themeColor as the "color" extra and is started with
            // request code 0.
            Intent intent = new Intent(this.list, ContactList.class);
            intent.putExtra("color", this.list.themeColor);
            this.list.startActivityForResult(intent, 0);
        } else if (AppUtils.containsLetter(recipient) || Chat.isDuplicateRecipient(this.list, recipient, this.list.scheduledRecipients)) {
            if (AppUtils.containsLetter(recipient)) {
                Toast.makeText(this.list, this.list.getString(R.string.invalid_recipient), 0).show();
            }
        } else {
            // Row cycle: with buttonsInRow at 0 a new full-width row is created and attached; at 1
            // the button is appended and the count becomes 2; at 2 it is appended and the count
            // resets to 0, so each row holds three buttons.
            if (this.list.buttonsInRow == 0) {
                this.list.buttonRow = new LinearLayout(this.list);
                this.list.buttonRow.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                button = new Button(this.list);
                button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                button.setText(recipient);
                button.setId(this.list.nextButtonId);
                this.list.buttonRow.addView(button);
                this.list.headerButtonLayout.addView(this.list.buttonRow);
                ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                // The stored entry pairs the typed number with its button's id as text, for
                // example {"5551234", "7"}.
                recipientData = new String[]{recipient, String.valueOf(this.list.nextButtonId)};
                this.list.scheduledRecipients.add(recipientData);
                ScheduledMessageList scheduledMessageList = this.list;
                scheduledMessageList.buttonsInRow++;
                this.list.nextButtonId++;
            } else if (this.list.buttonsInRow <= 0 || this.list.buttonsInRow >= 2) {
                button = new Button(this.list);
                button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                button.setText(recipient);
                button.setId(this.list.nextButtonId);
                this.list.buttonRow.addView(button);
                // A row already in the header must be removed before addView, which rejects a view
                // that has a parent; re-adding places it last.
                this.list.headerButtonLayout.removeView(this.list.buttonRow);
                this.list.headerButtonLayout.addView(this.list.buttonRow);
                ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                recipientData = new String[]{recipient, String.valueOf(this.list.nextButtonId)};
                this.list.scheduledRecipients.add(recipientData);
                this.list.buttonsInRow = 0;
                this.list.nextButtonId++;
            } else {
                button = new Button(this.list);
                button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                button.setText(recipient);
                button.setId(this.list.nextButtonId);
                this.list.buttonRow.addView(button);
                this.list.headerButtonLayout.removeView(this.list.buttonRow);
                this.list.headerButtonLayout.addView(this.list.buttonRow);
                ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                recipientData = new String[]{recipient, String.valueOf(this.list.nextButtonId)};
                this.list.scheduledRecipients.add(recipientData);
                ScheduledMessageList scheduledMessageList2 = this.list;
                scheduledMessageList2.buttonsInRow++;
                this.list.nextButtonId++;
            }
            // The field is cleared only after a button is added, so rejected text remains for the
            // user to correct.
            this.list.recipientEdit.getText().clear();
        }
    }
}

/*
 * Reacts to focus changes on the recipient field of the schedule screen. Gaining focus shows the
 * rows of recipient buttons. Losing focus hides them, turns any valid typed number into a
 * recipient button exactly as the add button does, and then rewrites the field's hint to list the
 * shown recipients. The buttons use the shared buttonsInRow and nextButtonId counters, with three
 * buttons per row.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

public final class RecipientFocusListener3 implements View.OnFocusChangeListener {
    private ScheduledMessageList list;

    public RecipientFocusListener3(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        // keyboardHelper.hideOnRotate runs with the current configuration on every focus change,
        // before either branch.
        this.list.keyboardHelper.hideOnRotate(this.list.getResources().getConfiguration());
        Button button;
        String[] recipient;
        // Gaining focus shows the recipient rows and resets the hint to the bare
        // "to" label.
        if (hasFocus) {
            this.list.headerButtonLayout.setVisibility(View.VISIBLE);
            this.list.recipientEdit.setHint(this.list.getString(R.string.to));
            return;
        }
        // The header is hidden before the typed text is committed, so a new button is added to a
        // header that is already hidden.
        this.list.headerButtonLayout.setVisibility(View.GONE);
        String recipient2 = this.list.recipientEdit.getText().toString();
        // Empty text goes straight to rebuilding the hint. Text with a letter gets the
        // invalid-recipient toast, and a duplicate number is dropped silently; both are left in
        // the field.
        if (recipient2.length() > 0) {
            if (AppUtils.containsLetter(recipient2) || Chat.isDuplicateRecipient(this.list, recipient2, this.list.scheduledRecipients)) {
                if (AppUtils.containsLetter(recipient2)) {
                    Toast.makeText(this.list, this.list.getString(R.string.invalid_recipient), 0).show();
                }
            } else {
                // Same row cycle as the other recipient listeners: 0 opens a new row, 1 appends
                // and moves to 2, and 2 appends and resets to 0.
                if (this.list.buttonsInRow == 0) {
                    this.list.buttonRow = new LinearLayout(this.list);
                    this.list.buttonRow.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                    button = new Button(this.list);
                    button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                    button.setText(recipient2);
                    button.setId(this.list.nextButtonId);
                    this.list.buttonRow.addView(button);
                    this.list.headerButtonLayout.addView(this.list.buttonRow);
                    ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                    recipient = new String[]{recipient2, String.valueOf(this.list.nextButtonId)};
                    this.list.scheduledRecipients.add(recipient);
                    ScheduledMessageList scheduledMessageList = this.list;
                    scheduledMessageList.buttonsInRow++;
                    this.list.nextButtonId++;
                } else if (this.list.buttonsInRow <= 0 || this.list.buttonsInRow >= 2) {
                    button = new Button(this.list);
                    button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                    button.setText(recipient2);
                    button.setId(this.list.nextButtonId);
                    this.list.buttonRow.addView(button);
                    // The row must be detached before addView, which refuses a child that already
                    // has a parent.
                    this.list.headerButtonLayout.removeView(this.list.buttonRow);
                    this.list.headerButtonLayout.addView(this.list.buttonRow);
                    ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                    recipient = new String[]{recipient2, String.valueOf(this.list.nextButtonId)};
                    this.list.scheduledRecipients.add(recipient);
                    this.list.buttonsInRow = 0;
                    this.list.nextButtonId++;
                } else {
                    button = new Button(this.list);
                    button.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                    button.setText(recipient2);
                    button.setId(this.list.nextButtonId);
                    this.list.buttonRow.addView(button);
                    this.list.headerButtonLayout.removeView(this.list.buttonRow);
                    this.list.headerButtonLayout.addView(this.list.buttonRow);
                    ((Button) this.list.findViewById(this.list.nextButtonId)).setOnClickListener(this.list);
                    recipient = new String[]{recipient2, String.valueOf(this.list.nextButtonId)};
                    this.list.scheduledRecipients.add(recipient);
                    ScheduledMessageList scheduledMessageList2 = this.list;
                    scheduledMessageList2.buttonsInRow++;
                    this.list.nextButtonId++;
                }
                // Only a successful add clears the field.
                this.list.recipientEdit.getText().clear();
            }
        }
        // The hint lists every visible recipient button by walking ids from nextButtonId - 1 down
        // to 1, so the newest comes first. With buttons 1, 2 and 3 showing A, B and C, the hint
        // becomes the "to" string followed by "C, B, A".
        String recipientString = "";
        // Relies on every id from 1 up to nextButtonId - 1 still resolving to a Button in this
        // activity; buttons that are not VISIBLE are left out.
        for (int r = this.list.nextButtonId - 1; r > 0; r--) {
            if (((Button) this.list.findViewById(r)).getVisibility() == View.VISIBLE) {
                if (recipientString.equals("")) {
                    recipientString = ((Button) this.list.findViewById(r)).getText().toString();
                } else {
                    recipientString = new StringBuilder(String.valueOf(recipientString)).append(", ").append(((Button) this.list.findViewById(r)).getText().toString()).toString();
                }
            }
        }
        // No separator is inserted between the "to" string and the first name.
        this.list.recipientEdit.setHint(new StringBuilder(String.valueOf(this.list.getString(R.string.to))).append(recipientString).toString());
    }
}

/*
 * Schedules the composed message when its send button is tapped. It needs either message text or
 * MMS mode with at least one attachment. It also needs at least one recipient and a true result
 * from AppUtils.ensureDefaultSmsApp. Recipient numbers are joined into one string and the visible
 * button labels into a display title. Plain messages go to scheduleAlarm and the form is reset;
 * MMS goes to sendScheduledMessage.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

import java.util.Iterator;

public final class ScheduleSendClickListener implements View.OnClickListener {
    private ScheduledMessageList list;

    public ScheduleSendClickListener(ScheduledMessageList list) {
        this.list = list;
    }

    public final void onClick(View view) {
        String text = "";
        if (ScheduledMessageList.getActiveEditText(this.list).getText().toString().length() > 0 || (this.list.mmsMode && this.list.attachments.size() > 0)) {
            String title;
            if (this.list.scheduledRecipients != null) {
                title = "";
                Iterator namedRecipients = this.list.scheduledRecipients.iterator();
                while (namedRecipients.hasNext()) {
                    // Each number is followed by ";", so {"555", "666"} gives "555;666;"; with no
                    // recipients the string stays empty and nothing is scheduled.
                    title = new StringBuilder(String.valueOf(title)).append(((String[]) namedRecipients.next())[0]).append(";").toString();
                }
                text = title;
            }
            if (text.length() > 0 && AppUtils.ensureDefaultSmsApp(this.list)) {
                title = " ";
                // Labels are collected newest first; if no button is visible, the title stays the
                // single space it started as.
                for (int r = this.list.nextButtonId - 1; r > 0; r--) {
                    if (((Button) this.list.findViewById(r)).getVisibility() == View.VISIBLE) {
                        if (title.equals(" ")) {
                            title = ((Button) this.list.findViewById(r)).getText().toString();
                        } else {
                            title = new StringBuilder(String.valueOf(title)).append(", ").append(((Button) this.list.findViewById(r)).getText().toString()).toString();
                        }
                    }
                }
                if (!this.list.mmsMode) {
                    ScheduledMessageList.scheduleAlarm(this.list, text, title, false);
                    this.list.recipientEdit.setHint(this.list.getString(R.string.to));
                    this.list.recipientEdit.getText().clear();
                    ScheduledMessageList.getActiveEditText(this.list).getText().clear();
                    this.list.subjectEditText.getText().clear();
                    // The form fields and the saved "draft_schedule" value are cleared only on
                    // this plain-message path.
                    AppDataStore.putString2("draft_schedule", "");
                } else {
                    // Takes the title before the numbers, the reverse of scheduleAlarm's argument
                    // order, and leaves the fields as they are.
                    ScheduledMessageList.sendScheduledMessage(this.list, title, text);
                }
            }
        }
    }
}

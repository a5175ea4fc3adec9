/*
 * Whichever dialog button is pressed, the scheduled-message screen is passed to
 * SendScheduledMessage.finishFrom; the dialog and the button index are not used.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.SendScheduledMessage;

public final class SendScheduledDialogListener implements DialogInterface.OnClickListener {
    private SendScheduledMessage message;

    public SendScheduledDialogListener(SendScheduledMessage message) {
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which) {
        SendScheduledMessage.finishFrom(this.message);
    }
}

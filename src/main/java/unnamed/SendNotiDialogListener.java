/*
 * Any button of the dialog passes the message screen to SendNotiMessage.finishFrom; the dialog and
 * which button was pressed are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.SendNotiMessage;

public final class SendNotiDialogListener implements DialogInterface.OnClickListener {
    private SendNotiMessage message;

    public SendNotiDialogListener(SendNotiMessage message) {
        this.message = message;
    }

    public void onClick(DialogInterface dialog, int which) {
        SendNotiMessage.finishFrom(this.message);
    }
}

/*
 * Send button of the confirmation dialog built by SendClickListener; it sends through
 * Chat.sendMessageOf for that listener's chat.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Chat;

final class SendConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    private SendClickListener parentListener;

    SendConfirmListener(SendClickListener sendclicklistener)
    {
        parentListener = sendclicklistener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Chat.sendMessageOf(parentListener.chat);
    }
}

/*
 * Chains dialogs: whenever the dialog this listener is attached to is dismissed, by any means, the
 * chat's MMS settings dialog is shown.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Chat;

public final class ChatDismissListener
        implements
            DialogInterface.OnDismissListener
{
    
    private Chat chat;
    
    public ChatDismissListener(Chat chatActivity)
    {
        chat = chatActivity;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        
        Chat.showMmsSettingsDialog(chat);
        
    }
    
}

/*
 * Dialog click listener that, on any button, calls Chat's static sendMmsOf with the held chat
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Chat;

public final class ChatClickListener2
        implements
            DialogInterface.OnClickListener
{
    
    private Chat chat;
    
    public ChatClickListener2(Chat chatActivity)
    {
        chat = chatActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        
        Chat.sendMmsOf(chat);
        
    }
    
}

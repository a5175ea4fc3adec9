/*
 * Runnable that finishes the held Chat activity when run, so closing the screen can be queued like
 * any other task.
 */
package unnamed;

import com.sms.social.weezy.Chat;

public final class ActivityFinisher
        implements
            Runnable
{
    
    private Chat chat;
    
    public ActivityFinisher(Chat chatActivity)
    {
        chat = chatActivity;
    }
    
    @Override
    public final void run()
    {
        
        chat.finish();
        
    }
    
}

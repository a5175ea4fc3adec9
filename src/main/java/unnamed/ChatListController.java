package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sms.social.weezy.ChatList;

/**
 * Receiver held by ChatList for the sms_sent and SMS_RECEIVED actions. It reloads the stored
 * conversation list once the sender or SmsReceiver has had time to store the message.
 */
public final class ChatListController
        extends
            BroadcastReceiver
{
    
    final ChatList chatList;
    
    public ChatListController(ChatList chatListActivity)
    {
        super();
        chatList = chatListActivity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        
        if ( intent.getAction() != null )
        {
            
            new Handler().postDelayed(new LoadChatListTask(this), 500);
            
        }
        
    }
    
}

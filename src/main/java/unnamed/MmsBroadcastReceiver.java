/*
 * Receiver that reacts to the MMS broadcast action named in the app's strings. For any "type"
 * extra other than 134, or when the extra is absent and the default 0 is used, it creates the
 * ChatList's MmsMonitor on first use and starts its monitoring. Intents with a null or different
 * action are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;

public final class MmsBroadcastReceiver
        extends
            BroadcastReceiver
{
    
    private ChatList chatList;
    
    public MmsBroadcastReceiver(ChatList chatListActivity)
    {
        super();
        chatList = chatListActivity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        
        if ( intent.getAction() != null
                && intent.getAction().equals(chatList.getString(R.string.broadcast_mms)) )
        {
            
            int mmsState = intent.getIntExtra("type", 0);
            
            if ( mmsState != 134 )
            {
                
                AppUtils.logMessage("MMS qui arrive depuis la ChatList");
                
                if ( chatList.notifier == null )
                {
                    
                    // The monitor is stored on the ChatList, so later broadcasts reuse the same
                    // instance instead of creating another.
                    chatList.notifier = new MmsMonitor(chatList);
                    
                }
                
                chatList.notifier.startMonitoring();
                
            }
            
        }
        
    }
    
}

package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.R;

// Receiver registered by FriendPage for R.string.broadcast_mms.
// Ignores broadcasts of type 134 and otherwise starts the page's MMS monitor,
// creating it on first use.
public final class MmsReceiver3 extends BroadcastReceiver
{
    private FriendPage friendPage;

    public MmsReceiver3(FriendPage page)
    {
        super();
        friendPage = page;
    }

    /**
     * A missing "type" extra reads as 0, so it is not filtered out. The monitor is created on the
     * first matching broadcast and reused, and every matching broadcast calls startMonitoring
     * again.
     */
    public final void onReceive(Context context, Intent intent)
    {
        if(intent.getAction() != null && 
           intent.getAction().equals(friendPage.getString(R.string.broadcast_mms)) &&
           intent.getIntExtra("type", 0) != 134)
        {
            AppUtils.logMessage("MMS qui arrive depuis FriendPage");

            if(friendPage.mmsLoader == null)
                friendPage.mmsLoader = new MmsMonitor(friendPage);

            friendPage.mmsLoader.startMonitoring();
        }
    }
}

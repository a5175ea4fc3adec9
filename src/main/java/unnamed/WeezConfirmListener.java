package unnamed;

import android.content.DialogInterface;
import android.content.IntentFilter;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

// Confirm button of the Weez dialog in FriendPage.
// Stores the time of the weez for this friend, registers a receiver for the
// send result and sends "#Weezy <n> weez <user info>" to the friend.
public final class WeezConfirmListener implements android.content.DialogInterface.OnClickListener {

    FriendPage friendPage;
    public WeezConfirmListener(FriendPage page) {
        friendPage = page;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The key is "last_weezed" plus pageId, so each friend page keeps its own time. It is
        // stored before sending, so it is recorded even if the send later fails.
        AppDataStore.putLong2("last_weezed" + friendPage.pageId, System.currentTimeMillis());

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(friendPage.getString(R.string.social_sent));
        // The receiver is registered before the send so its result broadcast is not missed. Each
        // click registers a new receiver, which unregisters itself only on a weez result.
        friendPage.registerReceiver(new WeezySentReceiver(this), intentfilter);
        friendPage.postSender.sendSmsText(friendPage.address, (new StringBuilder("#Weezy ")).append(WeezyService.maxRetries).append(" weez ").append(MmsSmsSender.userInfo()).toString());
    }
}

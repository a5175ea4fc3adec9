/*
 * When the dialog is confirmed, moves the temporary header into place and sends it to every friend
 * number. It then schedules removal of the temporary header one second later.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.PrefActivity;

public final class NightModeConfirm implements DialogInterface.OnClickListener {

    private PrefActivity activity;

    public NightModeConfirm(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrefActivity.moveTempHeader();
        MmsSmsSender mmsSmsSender = new MmsSmsSender(activity);
        // When profile data is enabled, the animated send is started first. The flag on the loaded
        // profile data and the "anim" root attribute are cleared afterwards.
        if (XmlStore.loadProfileData().enabled) {
            Main.registerSentReceiver(activity, mmsSmsSender, FriendStore.getAllFriendNumeros(), null);
            mmsSmsSender.sendAnim2(FriendStore.getAllFriendNumeros(), "", (int[]) null);
            XmlStore.loadProfileData().enabled = false;
            XmlStore.setRootAttribute("anim", "");
        } else {
            mmsSmsSender.mmsHeader2(FriendStore.getAllFriendNumeros(), false);
        }
        // The new Handler is bound to the calling thread's looper, and DeleteTempHeaderTask runs
        // on it after 1000 ms.
        new Handler().postDelayed(new DeleteTempHeaderTask(this), 1000);
    }
}

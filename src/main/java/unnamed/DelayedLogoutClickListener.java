/*
 * Dialog button handler that applies the temporary avatar, sends it by MMS to every friend number,
 * and one second later deletes the temporary avatar files through a Handler made on the clicking
 * thread.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.Main;

public final class DelayedLogoutClickListener
implements android.content.DialogInterface.OnClickListener
{

    private Main mainActivity;

    public DelayedLogoutClickListener(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        mainActivity.applyTempAvatar();
        String s = FriendStore.getAllFriendNumeros();
        mainActivity.publisher.sendAvatarMms(s);
        (new Handler()).postDelayed(new TempAvatarDeleteRunnable(this), 1000L);
    }
}

/*
 * Dialog button handler that applies the temporary avatar on the main activity and sends it by MMS
 * to every friend number; unlike DelayedLogoutClickListener it leaves the temporary files in
 * place.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

public final class LogoutClickListener
implements android.content.DialogInterface.OnClickListener
{

    private Main mainActivity;

    public LogoutClickListener(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        mainActivity.applyTempAvatar();
        String s = FriendStore.getAllFriendNumeros();
        mainActivity.publisher.sendAvatarMms(s);
    }
}

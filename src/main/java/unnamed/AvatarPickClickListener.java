/*
 * Dialog click handler that builds an avatar share: it collects all friend numbers, points at
 * temp_avatar.jpg in the social directory's Profile folder, and hands both, with the first profile
 * ids entry and the type avatar, to the publisher's SMS dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

public final class AvatarPickClickListener
implements android.content.DialogInterface.OnClickListener
{

    private Main mainActivity;

    public AvatarPickClickListener(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = FriendStore.getAllFriendNumeros();
        String s1 = (new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/temp_avatar.jpg").toString();
        int j = XmlStore.loadProfileData().ids[0];
        mainActivity.publisher.showSmsDialog(s, "avatar", s1, j);
    }
}

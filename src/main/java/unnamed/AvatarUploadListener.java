package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.WeezyService;

// Sends "{socialDir}/Profile/avatar.jpg" as "avatar" to all friends through
// the publication adapter, using the profile's primary color.
final class AvatarUploadListener implements android.content.DialogInterface.OnClickListener
{
    private AvatarMenuListener host;

    AvatarUploadListener(AvatarMenuListener listener)
    {
        host = listener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Path is "{socialDir}/Profile/avatar.jpg". colors[0] is the profile's primary color, sent
        // along with the image.
        host.main.publisher.showSmsDialog(FriendStore.getAllFriendNumeros(), "avatar", (new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/avatar.jpg").toString(), XmlStore.loadProfileData().ids[0]);
    }
}

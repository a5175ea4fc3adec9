package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.WeezyService;

// "WeezySMS" button of the cover photo send dialog: sends
// "{socialDir}/Profile/header.jpg" as "header" to all friends.
final class HeaderWeezySmsListener
implements android.content.DialogInterface.OnClickListener
{

    private MainOverflowMenuListener menu;

    HeaderWeezySmsListener(MainOverflowMenuListener listener)
    {
        menu = listener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Path is "{socialDir}/Profile/header.jpg". colors[0] is the profile's primary color, sent
        // along with the image.
        menu.main.publisher.showSmsDialog(FriendStore.getAllFriendNumeros(), "header", (new StringBuilder()).append(WeezyService.getSocialDir()).append("/Profile/header.jpg").toString(), XmlStore.loadProfileData().ids[0]);
    }

}

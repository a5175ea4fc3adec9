/*
 * Opens the publisher's SMS dialog for a post, addressed to all friends or to the entries of the
 * visibility string, with the first media entry's first field as payload.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Main;

public final class PostSendClickListener
implements android.content.DialogInterface.OnClickListener
{

    private Main mainActivity;

    public PostSendClickListener(Main mainactivity)
    {
        mainActivity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s;
        String s1;
        // An empty visibility means all friends; otherwise it is a comma list, e.g. 3,7 passes 3
        // and 7 to getFriendNumerosByIds.
        if(Main.getVisibility().equals(""))
            s1 = FriendStore.getAllFriendNumeros();
        else
            s1 = FriendStore.getFriendNumerosByIds(Main.getVisibility().split(","));
        // Requires at least one media entry; with an empty list this get throws.
        s = (String)((String[])Main.mediaList.get(0))[0];
        mainActivity.publisher.showSmsDialog(s1, "post", s, XmlStore.loadProfileData().ids[0]);
    }
}

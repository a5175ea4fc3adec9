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
        // An empty selection sends to every friend. Otherwise the comma-separated ids choose the
        // recipients.
        if(Main.getSelectedIds().equals(""))
            s1 = FriendStore.getAllFriendNumeros();
        else
            s1 = FriendStore.getFriendNumerosByIds(Main.getSelectedIds().split(","));
        // Only the first field of the first pending item is sent, so pendingItems must not be
        // empty here.
        s = (String)((String[])Main.pendingItems.get(0))[0];
        mainActivity.postSender.sendItem(s1, "post", s, XmlStore.loadProfileData().colors[0]);
    }
}

/*
 * Positive button of the welcome dialog built in ProfileUiUpdateRunnable; it reaches the main
 * activity through that runnable's load thread and starts the FriendList screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.FriendList;

final class FriendListOpenClickListener
implements android.content.DialogInterface.OnClickListener
{

    private ProfileUiUpdateRunnable parent;

    FriendListOpenClickListener(ProfileUiUpdateRunnable profileuiupdaterunnable)
    {
        parent = profileuiupdaterunnable;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        parent.parent.activity.startActivity(new Intent(parent.parent.activity, FriendList.class));
    }
}

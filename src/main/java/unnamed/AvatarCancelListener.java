package unnamed;

import android.content.DialogInterface;

// Same action as AvatarDeleteListener: removes the avatar for all friends.
final class AvatarCancelListener implements android.content.DialogInterface.OnClickListener
{
    private AvatarMenuListener host;

    AvatarCancelListener(AvatarMenuListener listener)
    {
        host = listener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // This button removes the avatar exactly as AvatarDeleteListener does, not merely closing
        // the dialog.
        host.main.publisher.sendAvatarMms(FriendStore.getAllFriendNumeros());
    }
}

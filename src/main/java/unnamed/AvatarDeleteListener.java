package unnamed;

import android.content.DialogInterface;

// Asks the publication adapter to remove the avatar for all friends.
final class AvatarDeleteListener implements android.content.DialogInterface.OnClickListener
{
    private AvatarMenuListener host;

    AvatarDeleteListener(AvatarMenuListener listener)
    {
        host = listener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Same call as AvatarCancelListener, so both buttons remove the avatar for every friend.
        host.main.publisher.sendAvatarMms(FriendStore.getAllFriendNumeros());
    }
}

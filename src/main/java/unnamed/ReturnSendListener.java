package unnamed;

import android.content.DialogInterface;

// Positive button of the "return cover photo" dialog: sends the header image
// by MMS to all friends.
final class ReturnSendListener
implements android.content.DialogInterface.OnClickListener
{

    private MainOverflowMenuListener menu;

    ReturnSendListener(MainOverflowMenuListener listener)
    {
        menu = listener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // Same call as HeaderMmsListener, so a resend is an ordinary MMS send of the header.
        menu.main.publisher.mmsHeader2(FriendStore.getAllFriendNumeros(), false);
    }

}

package unnamed;

import android.content.DialogInterface;

// "MMS" button of the cover photo send dialog: sends the header image
// by MMS to all friends.
final class HeaderMmsListener
implements android.content.DialogInterface.OnClickListener
{

    private MainOverflowMenuListener menu;

    HeaderMmsListener(MainOverflowMenuListener listener)
    {
        menu = listener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The false flag matches ReturnSendListener, so both buttons send the header the same way.
        menu.main.publisher.mmsHeader2(FriendStore.getAllFriendNumeros(), false);
    }

}

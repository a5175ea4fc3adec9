/*
 * Sends a shared image to the numbers allowed by the owner's shareVisibility. It opens the SMS
 * dialog with a command word, those numbers and the JPEG at socialDir/userId/caption.jpg.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.WeezyService;

import java.util.List;

final class ShareVisibilityClickListener implements DialogInterface.OnClickListener
{
    private PublicationAdapter owner;

    private final String caption;

    ShareVisibilityClickListener(final PublicationAdapter owner, final String caption)
    {
        this.owner = owner;

        this.caption = caption;
    }

    public final void onClick(final DialogInterface dialogInterface, final int which)
    {
        String friendNumeroByIds = "";
        String s = "share";
        // Case 0 uses "share" with the friends listed in currentText, or with all friends when
        // currentText is empty. Case 1 uses "share_you" with the friends at the visibilityChoice
        // positions. Case 2 uses "share_you" with every id from getFriendIds(false). Any other
        // value keeps "share" with an empty number list.
        switch (this.owner.shareVisibility) {
            case 0: {
                s = "share";
                friendNumeroByIds = (PublicationAdapter.currentText.equals("") ? FriendStore.getAllFriendNumeros() : FriendStore.getFriendNumerosByIds(PublicationAdapter.currentText.split(",")));
                break;
            }
            case 1: {
                s = "share_you";
                final List<Friend> friendsList = FriendStore.getFriendsList(false);
                final String[] array = new String[PublicationAdapter.visibilityChoice.length];
                // The visibilityChoice indexes are looked up in getFriendsList(false), so they
                // select the intended friends only while that list is in the order they were
                // picked from.
                for (int i = 0; i < PublicationAdapter.visibilityChoice.length; ++i) {
                    array[i] = friendsList.get((int)PublicationAdapter.visibilityChoice[i]).id;
                }
                friendNumeroByIds = FriendStore.getFriendNumerosByIds(array);
                break;
            }
            case 2: {
                s = "share_you";
                friendNumeroByIds = FriendStore.getFriendNumerosByIds(FriendStore.getFriendIds(false));
                break;
            }
        }
        this.owner.friendPage.postSender.showSmsDialog(friendNumeroByIds, s, WeezyService.getSocialDir() + "/" + owner.userId + "/" + this.caption + ".jpg", FriendStore.profile.counts[0]);
    }
}

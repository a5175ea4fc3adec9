/*
 * Dialog button handler that opens the SMS dialog with the text "post_return" plus the tag and a
 * stored post's first picture. Recipients come from the post item's date field, read as
 * comma-separated friend ids; an empty value means every friend.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.WeezyService;

final class PostReturnClickListener implements DialogInterface.OnClickListener {
    private PublicationAdapter3 owner;
    private final int itemIndex;
    private final String tag;

    PostReturnClickListener(PublicationAdapter3 owner, int itemIndex, String tag) {
        this.owner = owner;
        this.itemIndex = itemIndex;
        this.tag = tag;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String to = null;
        if (XmlStore.loadPostData().items.get(this.itemIndex).date.equals("")) {
            to = FriendStore.getAllFriendNumeros();
        }
        else {
            to = FriendStore.getFriendNumerosByIds(XmlStore.loadPostData().items.get(this.itemIndex).date.split(","));
        }

        // The attachment is the Profile folder copy of the item's first part, named by its mediaId
        // plus .jpg, and the first profile id is passed along.
        this.owner.activity.publisher.showSmsDialog(to, "post_return " + this.tag, WeezyService.getSocialDir() + "/Profile/" + XmlStore.loadPostData().items.get(this.itemIndex).getParts().get(0).mediaId + ".jpg", XmlStore.loadProfileData().ids[0]);
    }
}

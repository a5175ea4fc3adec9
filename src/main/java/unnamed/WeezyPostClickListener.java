/*
 * Dialog button handler that resends a stored post as an MMS with the text "#Weezy post" plus the
 * tag, attaching the paths of all the post's parts. Recipients come from the item's date field,
 * read as comma-separated friend ids; an empty value sends to every friend.
 */
package unnamed;

import android.content.DialogInterface;

final class WeezyPostClickListener implements DialogInterface.OnClickListener {
    private PublicationAdapter3 owner;
    private final int itemIndex;
    private final String tag;

    WeezyPostClickListener(PublicationAdapter3 owner, int itemIndex, String tag) {
        this.owner = owner;
        this.itemIndex = itemIndex;
        this.tag = tag;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String to = null;
        if (XmlStore.loadPostData().items.get(this.itemIndex).date.equals("")) {
            to = FriendStore.getAllFriendNumeros();
        } else {
            to = FriendStore.getFriendNumerosByIds(XmlStore.loadPostData().items.get(this.itemIndex).date.split(","));
        }

        this.owner.activity.publisher.sendMmsWithAttachments(true, to, "#Weezy post " + this.tag, XmlStore.loadPostData().items.get(this.itemIndex).getPartPaths(null), true, false);
    }
}

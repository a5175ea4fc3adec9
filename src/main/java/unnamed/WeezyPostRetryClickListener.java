/*
 * Handler for resending a stored post that does the same as WeezyPostClickListener: an MMS with
 * "#Weezy post" plus the tag and all part paths attached. It goes to the friend ids listed in the
 * item's date field, or to every friend when that field is empty.
 */
package unnamed;

import android.content.DialogInterface;

final class WeezyPostRetryClickListener implements DialogInterface.OnClickListener {
    private PublicationAdapter3 owner;
    private final int itemIndex;
    private final String tag;

    WeezyPostRetryClickListener(PublicationAdapter3 owner, int itemIndex, String pTag) {
        this.owner = owner;
        this.itemIndex = itemIndex;
        this.tag = pTag;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String to = null;
        if (XmlStore.loadPostData().items.get(this.itemIndex).date.equals("")) {
            to = FriendStore.getAllFriendNumeros();
        }
        else {
            to = FriendStore.getFriendNumerosByIds(XmlStore.loadPostData().items.get(this.itemIndex).date.split(","));
        }

        // The post data is loaded again for each field read, so every read sees the item at
        // itemIndex as the store returns it at click time.
        this.owner.activity.publisher.sendMmsWithAttachments(true, to, "#Weezy post " + this.tag, XmlStore.loadPostData().items.get(this.itemIndex).getPartPaths(null), true, false);
    }
}

/*
 * On a tap, hands the feed post at this position to PublicationAdapter3.resendPublication, along
 * with its body as the post id.
 */
package unnamed;

import android.view.View;

final class FeedPostClickListener implements View.OnClickListener {
    private PublicationAdapter3 owner;
    private final int position;

    FeedPostClickListener(PublicationAdapter3 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PublicationAdapter3.resendPublication(this.owner, this.position, ((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).body);
    }
}

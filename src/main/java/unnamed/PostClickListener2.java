/*
 * On a tap, hands the friend-page post at this position to PublicationAdapter.resendPublication,
 * together with its body as the post id.
 */
package unnamed;

import android.view.View;

final class PostClickListener2 implements View.OnClickListener {
    private PublicationAdapter owner;
    private final int position;

    PostClickListener2(PublicationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PublicationAdapter.resendPublication(this.owner, this.position, ((AttachmentItem) FriendStore.profile.messages.get(this.position)).body);
    }
}

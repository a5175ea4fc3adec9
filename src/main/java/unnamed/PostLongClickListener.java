/*
 * On a long press of a friend-page post, passes only the user's own posts (empty name) to
 * PublicationAdapter.resendPublication.
 */
package unnamed;

import android.view.View;

final class PostLongClickListener implements View.OnLongClickListener {
    private PublicationAdapter owner;
    private final int position;

    PostLongClickListener(PublicationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean result = false;

        if (((AttachmentItem) FriendStore.profile.messages.get(this.position)).name.equals("")) {
            PublicationAdapter.resendPublication(this.owner, this.position, ((AttachmentItem) FriendStore.profile.messages.get(this.position)).body);
            result = true;
        }

        // True consumes the long press; false leaves it to other handlers.
        return result;
    }
}

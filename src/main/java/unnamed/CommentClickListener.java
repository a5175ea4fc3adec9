/*
 * Opens the comment dialog for one post on the friend page, but only when
 * AppUtils.checkExternalStorage(..., true) returns true. The dialog is stored in
 * friendPage.sessionState before it is shown under the tag "Comment".
 */
package unnamed;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {
    private PublicationAdapter owner;
    private final int position;

    CommentClickListener(PublicationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.checkExternalStorage(this.owner.friendPage, true)) {
            // The adapter goes in the third constructor slot here. The feed version passes its
            // adapter in the second slot.
            this.owner.friendPage.sessionState = new CommentDialog((AttachmentItem) FriendStore.profile.messages.get(this.position), null, this.owner, null);
            this.owner.friendPage.sessionState.show(this.owner.friendPage.fragmentManager, "Comment");
            ChatHelper.tintOverscroll(this.owner.friendPage, FriendStore.profile.counts[0]);
        }
    }
}

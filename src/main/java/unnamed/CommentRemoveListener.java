/*
 * Deletes one comment after the user confirms. It sets CommentDialog.commentPosted, removes the
 * comment from persistent storage and finds the matching entry in the conversation's extraParts by
 * date to notify the other side. Finally it drops the row from the adapter and refreshes the list.
 * The local path (ownerId null) goes through XmlStore and the publisher; the friend path sends a
 * text to the friend page's address and updates FriendStore.profile.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.sms.social.weezy.WeezyService;

import java.util.ArrayList;

final class CommentRemoveListener implements OnClickListener {

    private CommentLongClickListener listener;
    private final int position;

    CommentRemoveListener(CommentLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        CommentDialog.commentPosted = true;
        ArrayList newComments = this.listener.adapter.owner.conversation.extraParts;
        if (this.listener.adapter.ownerId == null) {
            // A comment is identified by its date string, within a conversation identified by its
            // body (the post id).
            XmlStore.removeComment(this.listener.adapter.owner.conversation.body, ((Comment) this.listener.adapter.comments.get(this.position)).date);
        } else {
            FriendStore.deleteCommentByDates(this.listener.adapter.ownerId, this.listener.adapter.owner.conversation.body, ((Comment) this.listener.adapter.comments.get(this.position)).date);
        }
        AppUtils.logDebug("COMM", "Taille commentList: " + newComments.size());
        // Dates identify comments, so the first extraParts entry whose date equals the clicked
        // comment's date is handled and the method returns; if none matches, the row is still
        // removed after the loop.
        for (int i = 0; i < newComments.size(); i++) {
            if (((Comment) newComments.get(i)).date.equals(((Comment) this.listener.adapter.comments.get(this.position)).date)) {
                if (this.listener.adapter.ownerId == null) {
                    // With an empty userId, the removal goes to every number whose id appears in
                    // the comma-separated list from getVisibleIds, which needs the conversation
                    // body to parse as a long; otherwise it goes only to the commenter's number.
                    if (((Comment) this.listener.adapter.owner.conversation.extraParts.get(i)).userId.equals("")) {
                        this.listener.adapter.owner.publicationAdapter3.activity.publisher.sendRemoveComment(FriendStore.getFriendNumerosByIds(PublicationAdapter3.getVisibleIds(this.listener.adapter.owner.conversation.date, Long.parseLong(this.listener.adapter.owner.conversation.body)).split(",")), ((Comment) this.listener.adapter.owner.conversation.extraParts.get(i)).date, this.listener.adapter.owner.conversation.body);
                    } else {
                        this.listener.adapter.owner.publicationAdapter3.activity.publisher.sendRemoveComment(FriendStore.getFriendNumeroIfProfile(((Comment) this.listener.adapter.owner.conversation.extraParts.get(i)).userId), ((Comment) this.listener.adapter.owner.conversation.extraParts.get(i)).date, this.listener.adapter.owner.conversation.body);
                    }
                    XmlStore.loadPostData().removeComment(this.listener.adapter.owner.conversation.body, ((Comment) this.listener.adapter.owner.conversation.extraParts.get(i)).date);
                } else {
                    // The message joins, with single spaces, a fixed tag, WeezyService.maxRetries,
                    // remove_comment_you, the sender info, the comment date and the post body.
                    this.listener.adapter.owner.chatHostFragment.friendPage.postSender.sendSmsText(this.listener.adapter.owner.chatHostFragment.friendPage.address, new StringBuilder("#Weezy ").append(WeezyService.maxRetries).append(" remove_comment_you ").append(MmsSmsSender.userInfo()).append(" ").append(((Comment) this.listener.adapter.owner.conversation.extraParts.get(i)).date).append(" ").append(this.listener.adapter.owner.conversation.body).toString());
                    FriendStore.profile.removeAttachment(this.listener.adapter.owner.conversation.body, ((Comment) this.listener.adapter.owner.conversation.extraParts.get(i)).date);
                }
                // Removing by position shifts later comments up; notifyDataSetChanged rebinds the
                // rows so their listeners get the new positions.
                this.listener.adapter.comments.remove(this.position);
                this.listener.adapter.notifyDataSetChanged();
                return;
            }
        }
        this.listener.adapter.comments.remove(this.position);
        this.listener.adapter.notifyDataSetChanged();
    }
}

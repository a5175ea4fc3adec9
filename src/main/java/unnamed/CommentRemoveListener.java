package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.sms.social.weezy.WeezyService;

import java.util.ArrayList;

/**
 * After confirmation, deletes the comment from storage, sends an SMS removal notice and drops the
 * row from the adapter.
 */
final class CommentRemoveListener implements OnClickListener {

    private CommentLongClickListener listener;
    private final int position;

    CommentRemoveListener(CommentLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The flag is raised before anything else, even if the comment is not found below.
        CommentDialog.commentPosted = true;
        ArrayList newComments = this.listener.adapter.owner.conversation.comments;
        if (this.listener.adapter.ownerId == null) {
            // A comment is identified by its date string, within a conversation identified by its
            // own date.
            XmlStore.removeComment(this.listener.adapter.owner.conversation.date, ((Comment) this.listener.adapter.comments.get(this.position)).date);
        } else {
            FriendStore.deleteCommentByDates(this.listener.adapter.ownerId, this.listener.adapter.owner.conversation.date, ((Comment) this.listener.adapter.comments.get(this.position)).date);
        }
        AppUtils.placeholderStrings("COMM", "Taille commentList: " + newComments.size());
        // i indexes the conversation's list, matched by date; it need not equal the adapter
        // position.
        for (int i = 0; i < newComments.size(); i++) {
            if (((Comment) newComments.get(i)).date.equals(((Comment) this.listener.adapter.comments.get(this.position)).date)) {
                if (this.listener.adapter.ownerId == null) {
                    // Own comments (empty profile) notify the audience visible at the post date.
                    // Others notify only that profile's number.
                    if (((Comment) this.listener.adapter.owner.conversation.comments.get(i)).profile.equals("")) {
                        this.listener.adapter.owner.chatHost.activity.smsSender.sendCommentRemoval(FriendStore.getFriendNumerosByIds(ChatHost.getVisibleIds(this.listener.adapter.owner.conversation.audience, Long.parseLong(this.listener.adapter.owner.conversation.date)).split(",")), ((Comment) this.listener.adapter.owner.conversation.comments.get(i)).date, this.listener.adapter.owner.conversation.date);
                    } else {
                        this.listener.adapter.owner.chatHost.activity.smsSender.sendCommentRemoval(FriendStore.getFriendNumeroIfProfile(((Comment) this.listener.adapter.owner.conversation.comments.get(i)).profile), ((Comment) this.listener.adapter.owner.conversation.comments.get(i)).date, this.listener.adapter.owner.conversation.date);
                    }
                    XmlStore.loadPostData().setRootAttribute(this.listener.adapter.owner.conversation.date, ((Comment) this.listener.adapter.owner.conversation.comments.get(i)).date);
                } else {
                    // The message reads "#Weezy <maxRetries> remove_comment_you <userInfo>
                    // <commentDate> <postDate>" and goes to the friend's number.
                    this.listener.adapter.owner.chatHostFragment.activity.friendSmsSender.sendSmsText(this.listener.adapter.owner.chatHostFragment.activity.friendNumber, new StringBuilder("#Weezy ").append(WeezyService.maxRetries).append(" remove_comment_you ").append(MmsSmsSender.userInfo()).append(" ").append(((Comment) this.listener.adapter.owner.conversation.comments.get(i)).date).append(" ").append(this.listener.adapter.owner.conversation.date).toString());
                    FriendStore.currentProfile.removeComment(this.listener.adapter.owner.conversation.date, ((Comment) this.listener.adapter.owner.conversation.comments.get(i)).date);
                }
                this.listener.adapter.comments.remove(this.position);
                this.listener.adapter.notifyDataSetChanged();
                return;
            }
        }
        // With no date match, no SMS is sent, but the row still leaves the adapter list.
        this.listener.adapter.comments.remove(this.position);
        this.listener.adapter.notifyDataSetChanged();
    }
}

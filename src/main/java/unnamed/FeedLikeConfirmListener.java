/*
 * Handles the confirm button of the like dialog on a feed post. The author is found from the
 * post's name field, and the rest runs only while that friend's status is "friend". It then raises
 * the stored like count, marks the post "0" in memory and in XmlStore, refreshes the list and
 * shows the new count. Last, it texts the author a like message with the post id. Otherwise a
 * toast says the author is no longer a friend.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

final class FeedLikeConfirmListener implements DialogInterface.OnClickListener {
    private FeedLikeClickListener owner;
    private final int position;
    private final String postId;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The index is resolved again from the saved position and post id.
        int index = PublicationAdapter3.getPostIndex(this.owner.owner, this.position, this.postId);
        Friend friend = FriendStore.getFriendById((((AttachmentItem) (XmlStore.loadPostData()).items.get(index))).name);

        if (friend.status.equals("friend")) {
            AppDataStore.incrementNbLikes();
            (((AttachmentItem) (XmlStore.loadPostData()).items.get(index))).text = "0";
            XmlStore.setPostLikes(AppUtils.getReversePosition(index, this.owner.owner.getCount()), "0");
            this.owner.owner.notifyDataSetChanged();
            this.owner.owner.activity.likeCountText.setText(String.valueOf(AppDataStore.getNbLikes()));
            MmsSmsSender err = this.owner.owner.activity.publisher;
            // Tell the post's author about the like by SMS
            err.sendSmsText(friend.numero, "#Weezy " + WeezyService.maxRetries + " like " + MmsSmsSender.userInfo() + " " + this.postId);
        } else {
            Toast.makeText(this.owner.owner.activity, new StringBuilder(String.valueOf(friend.name)).append(this.owner.owner.activity.getString(R.string.no_longer_your_friend)).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    FeedLikeConfirmListener(FeedLikeClickListener feedLikeClickListener, int position, String postId) {
        this.owner = feedLikeClickListener;
        this.position = position;
        this.postId = postId;
    }
}

/*
 * Handles the confirm button of the "don't like" dialog on a feed post. It finds the post's author
 * from the post's name field and acts only if that friend's status is still "friend". In that case
 * it clears the like mark in memory and in XmlStore, refreshes the list, lowers the stored like
 * count and shows it. It then texts the author a dislike message with the post id. Otherwise it
 * shows a toast saying the author is no longer a friend and changes nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

final class FeedDislikeConfirmListener implements DialogInterface.OnClickListener {
    private FeedLikeClickListener owner;
    private final int position;
    private final String postId;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The index is resolved again from the saved position and post id.
        int index = PublicationAdapter3.getPostIndex(this.owner.owner, this.position, this.postId);
        Friend friend = FriendStore.getFriendById((((AttachmentItem) (XmlStore.loadPostData()).items.get(index))).name);

        if (friend.status.equals("friend")) {
            (((AttachmentItem) (XmlStore.loadPostData()).items.get(index))).text = "";
            XmlStore.setPostLikes(AppUtils.getReversePosition(index, this.owner.owner.getCount()), "");
            this.owner.owner.notifyDataSetChanged();
            AppDataStore.decrementNbLikes();
            this.owner.owner.activity.likeCountText.setText(String.valueOf(AppDataStore.getNbLikes()));
            MmsSmsSender err = this.owner.owner.activity.publisher;
            // Tell the post's author about the withdrawn like by SMS
            err.sendSmsText(friend.numero, "#Weezy " + WeezyService.maxRetries + " dislike " + MmsSmsSender.userInfo() + " " + this.postId);
        } else {
            Toast.makeText(this.owner.owner.activity, new StringBuilder(String.valueOf(friend.name)).append(this.owner.owner.activity.getString(R.string.no_longer_your_friend)).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    FeedDislikeConfirmListener(FeedLikeClickListener feedLikeClickListener, int position, String postId) {
        this.owner = feedLikeClickListener;
        this.position = position;
        this.postId = postId;
    }
}

/*
 * Handles the confirm button of the "don't like" dialog on a friend's post. It clears the post's
 * like mark in memory and in FriendStore, then refreshes the list. It also lowers the like count
 * kept in FriendStore.profile.timeStamps[1] and shows the new value. Finally it texts the friend a
 * dislike_you message carrying the post id.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.WeezyService;

final class DislikeConfirmListener implements DialogInterface.OnClickListener {
    private LikeClickListener2 parent;
    private final int position;
    private final String postId;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The index is looked up again through findIndexById from the saved position and post id,
        // rather than using the position as it is.
        int position = this.parent.owner.findIndexById(this.position, this.postId);
        (((AttachmentItem) FriendStore.profile.messages.get(position))).text = "";
        FriendStore.setPostLike(this.parent.owner.userId, AppUtils.getReversePosition(position, this.parent.owner.getCount()), "");
        this.parent.owner.notifyDataSetChanged();
        FriendStore.profile.timeStamps[1]--;
        this.parent.owner.friendPage.likeCountView.setText(String.valueOf(FriendStore.profile.timeStamps[1]));
        PublicationAdapter publicationAdapter = this.parent.owner;
        // Tell the post's author about the withdrawn like by SMS
        publicationAdapter.friendPage.postSender.sendSmsText(publicationAdapter.friendPage.address, "#Weezy " + WeezyService.maxRetries + " dislike_you " + MmsSmsSender.userInfo() + " " + this.postId);
    }

    DislikeConfirmListener(LikeClickListener2 likeClickListener, int position, String postId) {
        this.parent = likeClickListener;
        this.position = position;
        this.postId = postId;
    }
}

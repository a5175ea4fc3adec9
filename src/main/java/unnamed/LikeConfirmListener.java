/*
 * Handles the confirm button of the like dialog on a friend's post. It marks the post "0" in
 * memory and in FriendStore, then refreshes the list. It also raises the like count kept in
 * FriendStore.profile.timeStamps[1] and shows the new value. Finally it texts the friend a
 * like_you message with the post id.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.WeezyService;

final class LikeConfirmListener implements DialogInterface.OnClickListener {
    private LikeClickListener2 parent;
    private final int position;
    private final String postId;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The index is resolved again through findIndexById from the saved position and post id;
        // this local hides the position field.
        int position = this.parent.owner.findIndexById(this.position, this.postId);
        (((AttachmentItem) FriendStore.profile.messages.get(position))).text = "0";
        FriendStore.setPostLike(this.parent.owner.userId, AppUtils.getReversePosition(position, this.parent.owner.getCount()), "0");
        this.parent.owner.notifyDataSetChanged();
        FriendStore.profile.timeStamps[1]++;
        this.parent.owner.friendPage.likeCountView.setText(String.valueOf(FriendStore.profile.timeStamps[1]));
        PublicationAdapter publicationAdapter = this.parent.owner;
        // Tell the post's author about the like by SMS
        publicationAdapter.friendPage.postSender.sendSmsText(publicationAdapter.friendPage.address, "#Weezy " + WeezyService.maxRetries + " like_you " + MmsSmsSender.userInfo() + " " + this.postId);
    }

    LikeConfirmListener(LikeClickListener2 likeClickListener, int position, String postId) {
        this.parent = likeClickListener;
        this.position = position;
        this.postId = postId;
    }
}

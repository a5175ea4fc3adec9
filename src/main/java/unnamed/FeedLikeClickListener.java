/*
 * Reacts to a tap on the like icon of a feed post read through XmlStore.loadPostData(). A post's
 * text field carries its like state: "0" means the user liked it. On the user's own post (empty
 * name) the same field holds the comma-separated ids of the friends who liked it. Depending on
 * that state, the tap asks to like, asks to undo a like, or shows who liked the user's own post.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class FeedLikeClickListener implements View.OnClickListener {
    PublicationAdapter3 owner;
    private final int position;

    FeedLikeClickListener(PublicationAdapter3 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.checkExternalStorage(this.owner.activity, true)) {
            // The body serves as the post id passed to the confirm listener and into the outgoing
            // message.
            String postId = ((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).body;
            boolean liked = ((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).text.equals("0");

            // Someone else's post that is not yet liked gets a like prompt answered by
            // FeedLikeConfirmListener. The dialog colour is the profile's first ids entry.
            if (!((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).name.equals("") && !liked) {
                CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this.owner.activity, android.R.drawable.ic_dialog_alert, "Like", new StringBuilder(String.valueOf(this.owner.activity.getString(R.string.like_publication_of))).append(((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).contentType).append(" ?").toString(), XmlStore.loadProfileData().ids[0], (byte) 0);
                dialogBuilder.setPositiveButton(this.owner.activity.getString(R.string.i_like), new FeedLikeConfirmListener(this, this.position, postId)).setNegativeButton(this.owner.activity.getString(R.string.cancel), null);
                dialogBuilder.showDialog();
            } else if (liked) {
                CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this.owner.activity, android.R.drawable.ic_dialog_alert, "Like", new StringBuilder(String.valueOf(this.owner.activity.getString(R.string.are_you_sure_dislike))).append(((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).contentType).append(" ?").toString(), XmlStore.loadProfileData().ids[0], (byte) 0);
                dialogBuilder.setPositiveButton(this.owner.activity.getString(R.string.i_dont_like), new FeedDislikeConfirmListener(this, this.position, postId)).setNegativeButton(this.owner.activity.getString(R.string.cancel), null);
                dialogBuilder.showDialog();
            } else if (((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).name.equals("")) {
                if (((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).text.equals("")) {
                    Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.nobody_likes_your_publication), Toast.LENGTH_SHORT).show();
                } else {
                    // Text "a,b" splits into two ids and opens the likes dialog. Text "a" gives
                    // one id and a toast with that friend's name.
                    String[] likers = ((AttachmentItem) XmlStore.loadPostData().items.get(this.position)).text.split(",");

                    if (likers.length == 1) {
                        String msg = new StringBuilder(String.valueOf(FriendStore.getFriendName(likers[0]))).append(this.owner.activity.getString(R.string.it_likes_this_publication)).toString();
                        Toast.makeText(this.owner.activity, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        PublicationAdapter3.showLikesDialog(this.owner, likers);
                    }
                }
            }
        }
    }
}

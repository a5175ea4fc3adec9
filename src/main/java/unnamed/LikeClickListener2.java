/*
 * Reacts to a tap on the like icon of a post on a friend's page, read from
 * FriendStore.profile.messages. A post's text field carries its like state: "0" means the user
 * liked it. On the user's own post (empty name) the same field holds the comma-separated ids of
 * those who liked it. The tap asks to like, asks to undo a like, or lists who liked the user's own
 * post; dialogs use FriendStore.profile.counts[0] as their colour.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class LikeClickListener2 implements View.OnClickListener {
    PublicationAdapter owner;
    private final int position;

    LikeClickListener2(PublicationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.checkExternalStorage(this.owner.friendPage, true)) {
            // The body serves as the post id given to the confirm listeners.
            String body = ((AttachmentItem) FriendStore.profile.messages.get(this.position)).body;
            boolean liked = ((AttachmentItem) FriendStore.profile.messages.get(this.position)).text.equals("0");

            if (!((AttachmentItem) FriendStore.profile.messages.get(this.position)).name.equals("") && !liked) {
                // The prompt is like_publication_of, then the post's contentType, then
                // ENGLISH_ONLY_publication_of and " ?".
                CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this.owner.friendPage, android.R.drawable.ic_dialog_alert, "Like", new StringBuilder(String.valueOf(this.owner.friendPage.getString(R.string.like_publication_of))).append(((AttachmentItem) FriendStore.profile.messages.get(this.position)).contentType).append(this.owner.friendPage.getString(R.string.ENGLISH_ONLY_publication_of)).append(" ?").toString(), FriendStore.profile.counts[0], (byte) 0);
                dialogBuilder.setPositiveButton(owner.friendPage.getString(R.string.i_like), new LikeConfirmListener(this, this.position, body)).setNegativeButton(owner.friendPage.getString(R.string.cancel), null);
                dialogBuilder.showDialog();
            } else if (liked) {
                CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(owner.friendPage, android.R.drawable.ic_dialog_alert, "Like", new StringBuilder(String.valueOf(owner.friendPage.getString(R.string.are_you_sure_dislike))).append(((AttachmentItem) FriendStore.profile.messages.get(this.position)).contentType).append(this.owner.friendPage.getString(R.string.ENGLISH_ONLY_publication_of)).append(" ?").toString(), FriendStore.profile.counts[0], (byte) 0);
                dialogBuilder.setPositiveButton(owner.friendPage.getString(R.string.i_dont_like), new DislikeConfirmListener(this, this.position, body)).setNegativeButton(owner.friendPage.getString(R.string.cancel), null);
                dialogBuilder.showDialog();
            } else if (((AttachmentItem) FriendStore.profile.messages.get(this.position)).name.equals("")) {
                if (((AttachmentItem) FriendStore.profile.messages.get(this.position)).text.equals("")) {
                    // An empty text on the user's own post means nobody has liked it yet.
                    Toast.makeText(owner.friendPage, owner.friendPage.getString(R.string.nobody_likes_your_publication), Toast.LENGTH_SHORT).show();
                } else {
                    String[] likers = ((AttachmentItem) FriendStore.profile.messages.get(this.position)).text.split(",");

                    // Every liker's name goes into a single toast.
                    if (likers.length >= 1) {
                        // Names are joined with ", ". Ids "a,b" give the names of a and b after
                        // friends_who_like_publication and ": ". A single id "a" gives that
                        // friend's name followed by it_likes_this_publication.
                        StringBuilder names = new StringBuilder();
                        for (int i = 0; i < likers.length; i++) {
                            if (i > 0) {
                                names.append(", ");
                            }
                            names.append(String.valueOf(FriendStore.getFriendName(likers[i])));
                        }
                        String msg = likers.length == 1 ? names.append(this.owner.friendPage.getString(R.string.it_likes_this_publication)).toString()
                                : this.owner.friendPage.getString(R.string.friends_who_like_publication) + ": " + names;
                        Toast.makeText(this.owner.friendPage, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}

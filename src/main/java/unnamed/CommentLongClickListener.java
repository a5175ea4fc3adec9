/*
 * Handles a long press on a comment row by asking for confirmation in a CustomDialogBuilder
 * dialog. The dialog's Remove button runs CommentRemoveListener for the same position.
 */
package unnamed;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;

final class CommentLongClickListener implements OnLongClickListener {

    CommentAdapter adapter;
    private final int position;

    CommentLongClickListener(CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        // When ownerId is set, only comments with an empty userId can be removed; returning false
        // leaves the press unconsumed.
        if (this.adapter.ownerId != null && !((Comment) this.adapter.comments.get(this.position)).userId.equals("")) {
            return false;
        }
        int color;
        if (this.adapter.ownerId == null) {
            color = Main.accentBlue;
        } else {
            color = Main.accentBlue;
        }
        // The dialog color is index 0 of the same profile array that the adapter read its row
        // colors from.
        if (this.adapter.ownerId == null) {
            color = XmlStore.loadProfileData().ids[0];
        } else {
            color = FriendStore.profile.counts[0];
        }
        CustomDialogBuilder commentBuilder = new CustomDialogBuilder(this.adapter.owner.context, android.R.drawable.ic_dialog_alert, this.adapter.owner.context.getString(R.string.remove_comment), this.adapter.owner.context.getString(R.string.remove_this_comment), color, (byte) 0);
        commentBuilder.setPositiveButton(this.adapter.owner.context.getString(R.string.remove), new CommentRemoveListener(this, this.position))
                .setNegativeButton(this.adapter.owner.context.getString(R.string.cancel), null);
        commentBuilder.showDialog();
        return true;
    }
}

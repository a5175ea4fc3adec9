/*
 * Dialog button handler that, whichever button was pressed, sends a comment through
 * CommentDialog.sendComment with the owning dialog, its pager's current page index and the held
 * image view.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ImageView;

final class ImageSelectListener implements DialogInterface.OnClickListener {
    private CommentSendClickListener holder;
    private final ImageView imageView;

    ImageSelectListener(CommentSendClickListener inholder, ImageView imageView) {
        this.holder = inholder;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CommentDialog.sendComment(this.holder.owner, this.holder.owner.pager.getCurrentItem(), this.imageView);
    }
}

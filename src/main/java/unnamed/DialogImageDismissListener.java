/*
 * Used by the emoji-layout variant of CustomDialogBuilder: on dismiss, the icon view's bitmap is
 * set to null, releasing the tinted image.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ImageView;

final class DialogImageDismissListener implements DialogInterface.OnDismissListener {
    private final ImageView imageView;

    DialogImageDismissListener(CustomDialogBuilder customDialogBuilder, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.imageView.setImageBitmap(null);
    }
}

/*
 * Sets the given icon view's bitmap to null when the dialog is dismissed, releasing the tinted
 * icon that CustomDialogBuilder's icon variant loaded.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ImageView;

final class CustomDialogImageDismissListener implements DialogInterface.OnDismissListener {
    private final ImageView imageView;

    CustomDialogImageDismissListener(CustomDialogBuilder customDialogBuilder, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.imageView.setImageBitmap(null);
    }
}

/*
 * On dismiss, removes the bitmap from the given icon view; only the view is kept, not the dialog
 * passed in.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ImageView;

final class ClearIconOnDismissListener
implements DialogInterface.OnDismissListener
{
    private final ImageView icon;
    ClearIconOnDismissListener(final ThemedCustomDialog dialog, final ImageView icon) {
        this.icon = icon;
    }
    @Override
    public final void onDismiss(final DialogInterface dialog) { icon.setImageBitmap(null); }
}

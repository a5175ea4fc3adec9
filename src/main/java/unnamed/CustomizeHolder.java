/*
 * Caches a customize row's label and icon views for reuse across recycled rows.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class CustomizeHolder {
    public ImageView icon;
    TextView label;
}

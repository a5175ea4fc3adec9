/*
 * Caches the icon, title and description views of one games list row; it is kept as the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class GameViewHolder {
    public ImageView iconView;
    TextView titleView;
    TextView descView;
}

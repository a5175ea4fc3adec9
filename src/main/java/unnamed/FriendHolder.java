/*
 * Caches a friend row's name, number and avatar views for recycled rows.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class FriendHolder {
    TextView info;
    TextView name;
    public ImageView overlay;
}

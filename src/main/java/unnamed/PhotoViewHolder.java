/*
 * Holds a grid cell's image view for reuse when the cell is recycled.
 */
package unnamed;

import android.widget.ImageView;

public final class PhotoViewHolder {
    public ImageView image;
}

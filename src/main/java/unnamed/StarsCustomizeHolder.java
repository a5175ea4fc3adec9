/*
 * Caches a row's label and image for StarsCustomizeAdapter, stored as the view tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class StarsCustomizeHolder {
    
    TextView label;
    public ImageView image;
    
}

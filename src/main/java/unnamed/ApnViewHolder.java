package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one APN list row for recycling.
 */
public final class ApnViewHolder {

    /**
     * The APN name.
     */
    TextView name;

    /**
     * The section letter of the APN name.
     */
    TextView        letter;

    /**
     * The overlay image.
     */
    ImageView       overlayImage;
}

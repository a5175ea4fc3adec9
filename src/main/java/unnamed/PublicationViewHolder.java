package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Groups an image view with a title and a date text view for one item.
 */
public final class PublicationViewHolder {
	public ImageView imageView;

	TextView titleView;

	TextView dateView;
}

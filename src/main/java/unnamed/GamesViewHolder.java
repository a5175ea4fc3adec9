package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a games row's icon, title and description views so recycled rows avoid findViewById.
 */
public final class GamesViewHolder
{
	public ImageView iconView;
	TextView titleView;
	TextView descView;
	
	public GamesViewHolder(GamesListAdapter adapter) { }
}

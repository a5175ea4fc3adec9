package unnamed;

import android.widget.TextView;

/**
 * Holds the two text views of a blocked number row.
 */
public final class BlockedListViewHolder {
	
	TextView title;
	TextView subtitle;

	/**
	 * The adapter argument is not kept.
	 */
	public BlockedListViewHolder(BlockedListAdapter adapter) {
	}

}

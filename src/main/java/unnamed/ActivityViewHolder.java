/*
 * Holds a recent-activity row's three text views and its avatar image, so getView looks them up
 * once per row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

/*

	View for recent activities

 */

public final class ActivityViewHolder
{
	TextView activityText;
	EmojiconTextView contentText;
	TextView dateText;
	public ImageView overlayImage;
}

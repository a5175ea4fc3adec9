/*
 * Caches one chat row's views; ChatAdapter2 stores it as the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class ChatViewHolder {
	EmojiconTextView textMessage;
	EmojiconTextView textSubject;
	TextView textDay;
	public ImageView statusIcon;
}

/*
 * Groups a plain label with an emoji-capable text view for one row.
 */
package unnamed;

import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class EmojiTextHolder {
    
    TextView label;
    EmojiconTextView emojiText;
    
}

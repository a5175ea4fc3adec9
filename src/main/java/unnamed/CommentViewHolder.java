/*
 * Holds the single emoji text view that forms a comment row.
 */
package unnamed;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class CommentViewHolder {
    EmojiconTextView text;
}

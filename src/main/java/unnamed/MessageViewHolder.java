/*
 * Caches a scheduled-message row's address view and emoji-capable body view; it is kept as the
 * row's tag.
 */
package unnamed;

import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

public final class MessageViewHolder {
    TextView addressView;
    EmojiconTextView bodyView;
}

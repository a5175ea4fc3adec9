/*
 * Inserts a tapped emoji into the helper's edit text at the cursor or over the selected range, and
 * closes the popup afterwards when autoClose is set.
 */
package unnamed;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

final class EmojiClickListener
implements EmojiconGridView.OnEmojiconClickedListener
{
    private EmojiPopupHelper helper;
    private final boolean autoClose;

    EmojiClickListener(final EmojiPopupHelper helper, final boolean autoClose) {
        this.helper = helper;
        this.autoClose = autoClose;
    }

    @Override
    public final void onEmojiconClicked(final Emojicon emojicon) {
        if (helper.editText == null || emojicon == null) return;
        final int start = helper.editText.getSelectionStart();
        final int end = helper.editText.getSelectionEnd();
        // A negative selection start means the field reports no cursor, so the emoji is appended
        // at the end.
        if (start < 0)
            helper.editText.append(emojicon.getEmoji());
        else {
            // Taking min and max handles a backward selection: start 5 and end 2 replace
            // characters 2 to 5.
            helper.editText.getText()
                   .replace(Math.min(start, end), Math.max(start, end),
                            emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
        if (autoClose)
            helper.popup.dismiss();
    }
}

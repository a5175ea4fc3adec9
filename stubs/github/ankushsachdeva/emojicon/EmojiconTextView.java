// Stand-in for github.ankushsachdeva.emojicon.EmojiconTextView (emojicon library fork, not served by
// any registry): a TextView that shows the emoji of its text at the emoji size set by
// setEmojiconSize (in pixels; until it is set, emoji keep the text size).
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmojiconSize(int pixels) {
        this.emojiconSize = pixels;
        this.setText(this.getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (this.emojiconSize > 0 && text != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconSpans.apply(builder, this.emojiconSize);
            super.setText(builder, type == BufferType.EDITABLE ? type : BufferType.SPANNABLE);
        } else {
            super.setText(text, type);
        }
    }
}

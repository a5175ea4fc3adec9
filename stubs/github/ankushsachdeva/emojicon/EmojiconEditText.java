// Stand-in for github.ankushsachdeva.emojicon.EmojiconEditText (emojicon library fork, not served by
// any registry): an EditText that shows the emoji typed or picked at the emoji size set by
// setEmojiconSize (in pixels; until it is set, emoji keep the text size).
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        this.watchText();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.watchText();
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.watchText();
    }

    public void setEmojiconSize(int pixels) {
        this.emojiconSize = pixels;
        EmojiconSpans.apply(this.getText(), this.emojiconSize);
    }

    private void watchText() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EmojiconSpans.apply(s, emojiconSize);
            }
        });
    }
}

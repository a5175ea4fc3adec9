// Part of the stand-in for the github.ankushsachdeva.emojicon library (not served by any registry):
// sets the emoji of a text to the emoji size of EmojiconTextView and EmojiconEditText.
package github.ankushsachdeva.emojicon;

import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

final class EmojiconSpans {
    private EmojiconSpans() {
    }

    /** Marks the size spans set here, so that they can be found and replaced. */
    static final class EmojiconSizeSpan extends AbsoluteSizeSpan {
        EmojiconSizeSpan(int size) {
            super(size);
        }
    }

    static boolean isEmojiPart(int codePoint) {
        return codePoint >= 0x1F000
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x25A0 && codePoint <= 0x27BF)
                || (codePoint >= 0x2900 && codePoint <= 0x297F)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x203C || codePoint == 0x2049
                || codePoint == 0x2122 || codePoint == 0x2139 || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x3297 || codePoint == 0x3299 || codePoint == 0x200D || codePoint == 0x20E3
                || codePoint == 0xFE0F;
    }

    /** Replaces the emoji size spans of text with spans of size px over each run of emoji. */
    static void apply(Spannable text, int size) {
        EmojiconSizeSpan[] old = text.getSpans(0, text.length(), EmojiconSizeSpan.class);
        for (EmojiconSizeSpan span : old) text.removeSpan(span);
        if (size <= 0) return;
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            if (isEmojiPart(codePoint)) {
                int start = i;
                while (i < text.length() && isEmojiPart(Character.codePointAt(text, i)))
                    i += Character.charCount(Character.codePointAt(text, i));
                text.setSpan(new EmojiconSizeSpan(size), start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                i += Character.charCount(codePoint);
            }
        }
    }
}

/*
 * Live preview for the color picker: each color change is applied at once as the text color of the
 * given TextView.
 */
package unnamed;

import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.sms.social.weezy.CustomizeChat;

public final class TextColorListener implements ColorPicker.OnColorChangedListener {
    private final TextView textView;

    public TextColorListener(CustomizeChat chat, TextView textView) {
        this.textView = textView;
    }

    public final void onColorChanged(int i) {
        this.textView.setTextColor(i);
    }
}

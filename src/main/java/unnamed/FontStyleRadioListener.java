/*
 * Previews the radio button choice of the font dialog. It resets the preview typeface, applies the
 * face for the chosen button under mode 0 (built-in faces) or any other mode (light and condensed
 * families), and then unchecks the italic checkbox.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sms.social.weezy.CustomizeChatList;
import com.sms.social.weezy.R;

public final class FontStyleRadioListener implements RadioGroup.OnCheckedChangeListener {
    private final TextView preview;
    private final int mode;
    private final CheckBox checkBox;

    public FontStyleRadioListener(CustomizeChatList customizeChatList, TextView textView, int i, CheckBox checkBox) {
        this.preview = textView;
        this.mode = i;
        this.checkBox = checkBox;
    }

    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Clearing to a null typeface first means that an id with no case leaves the preview in
        // the default face rather than the previous choice.
        this.preview.setTypeface(null, 0);
        if (this.mode == 0) {
            switch (i) {
                case R.id.radio_normal:
                    this.preview.setTypeface(Typeface.DEFAULT);
                    break;
                case R.id.radio_monospace:
                    this.preview.setTypeface(Typeface.MONOSPACE);
                    break;
                case R.id.radio_serif:
                    this.preview.setTypeface(Typeface.SERIF);
                    break;
            }
        } else {
            switch (i) {
                case R.id.radio_normal:
                    this.preview.setTypeface(Typeface.create("sans-serif-light", 0));
                    break;
                case R.id.radio_serif:
                    this.preview.setTypeface(Typeface.create("sans-serif-condensed", 0));
                    break;
            }
        }
        // Unchecking matches the box to the non-italic face just applied; if the box was checked,
        // this change also fires its OnCheckedChangeListener.
        this.checkBox.setChecked(false);
    }
}

/*
 * Previews the italic checkbox of the font dialog on a TextView. Each change reapplies the
 * typeface for the chosen font kind and radio button, with style 0 (Typeface.NORMAL) when
 * unchecked and 2 (Typeface.ITALIC) when checked. Kind 0 uses the built-in default, monospace and
 * serif faces; kind 1 uses the "sans-serif-light" and "sans-serif-condensed" families; kind 2
 * loads the font file at the resolved path. Nothing is stored here; only the preview changes.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sms.social.weezy.CustomizeChatList;
import com.sms.social.weezy.R;

import java.io.File;

public final class FontStyleCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final TextView preview;
    private final int kind;
    private final RadioGroup group;
    private final String fontPath;

    public FontStyleCheckListener(CustomizeChatList customizeChatList, TextView textView, int i, RadioGroup radioGroup, String str) {
        this.preview = textView;
        this.kind = i;
        this.group = radioGroup;
        this.fontPath = str;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        TextView textView = this.preview;
        int i = this.kind;
        RadioGroup radioGroup = this.group;
        String str = this.fontPath;
        switch (i) {
            case 0:
                // The face and the style are passed in one call so that the italic flag applies to
                // the chosen face; a radio id other than the three listed leaves the preview
                // unchanged.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_normal:
                        if (!z) {
                            textView.setTypeface(Typeface.DEFAULT, 0);
                            return;
                        } else {
                            textView.setTypeface(Typeface.DEFAULT, 2);
                            return;
                        }
                    case R.id.radio_monospace:
                        if (!z) {
                            textView.setTypeface(Typeface.MONOSPACE, 0);
                            return;
                        } else {
                            textView.setTypeface(Typeface.MONOSPACE, 2);
                            return;
                        }
                    case R.id.radio_serif:
                        if (!z) {
                            textView.setTypeface(Typeface.SERIF, 0);
                            return;
                        } else {
                            textView.setTypeface(Typeface.SERIF, 2);
                            return;
                        }
                    default:
                        return;
                }
            case 1:
                // For kind 1 the serif button selects the condensed family, and monospace has no
                // case; the style goes into Typeface.create instead of into setTypeface.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_normal:
                        if (!z) {
                            textView.setTypeface(Typeface.create("sans-serif-light", 0));
                            return;
                        } else {
                            textView.setTypeface(Typeface.create("sans-serif-light", 2));
                            return;
                        }
                    case R.id.radio_serif:
                        if (!z) {
                            textView.setTypeface(Typeface.create("sans-serif-condensed", 0));
                            return;
                        } else {
                            textView.setTypeface(Typeface.create("sans-serif-condensed", 2));
                            return;
                        }
                    default:
                        return;
                }
            case 2:
                if (!z) {
                    // Each toggle loads the font file again from the resolved path instead of
                    // reusing an earlier typeface.
                    textView.setTypeface(Typeface.createFromFile(new File(FontSetting.resolvePath(str))), 0);
                    return;
                } else {
                    textView.setTypeface(Typeface.createFromFile(new File(FontSetting.resolvePath(str))), 2);
                    return;
                }
            default:
                return;
        }
    }
}

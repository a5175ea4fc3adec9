/*
 * Previews a typeface when a style radio button is chosen, then clears both style boxes. Mode 0
 * maps three radio ids to the platform default, serif and monospace faces. Any other mode maps two
 * ids to the light and condensed sans-serif families.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.R;

public final class FontStyleRadioListener2 implements RadioGroup.OnCheckedChangeListener {

	private final TextView textView;
	private final int mode;
	private final CheckBox boldBox, italicBox;
	
	public FontStyleRadioListener2(CustomizeChat chat, TextView textView, int mode, CheckBox boldBox, CheckBox italicBox) {
		this.textView = textView;
		this.mode = mode;
		this.boldBox = boldBox;
		this.italicBox = italicBox;
	}
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Because the style is reset to normal first, an id with no matching case leaves the text
		// in the plain style.
		textView.setTypeface(null, Typeface.NORMAL);
		if (mode == 0) {
			switch (checkedId) {
			case R.id.radio_normal: 
				textView.setTypeface(Typeface.DEFAULT); 
				break;
				
			case R.id.radio_serif: 
				textView.setTypeface(Typeface.SERIF); 
				break;

			case R.id.radio_monospace: 
				textView.setTypeface(Typeface.MONOSPACE); 
				break;
			}
		} else {
			switch (checkedId) {
			case R.id.radio_normal: 
				textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL)); 
				break;
				
			case R.id.radio_serif: 
				textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL)); 
				break;
			}
		}
		// Unchecking both boxes removes any bold or italic, so each newly chosen face starts
		// plain.
		boldBox.setChecked(false);
		italicBox.setChecked(false);
	}
}

/*
 * Rerenders a font preview on every bold or italic toggle by calling FontSetting.applyTypeface
 * with the mode, the style group, the font name and the present checked state of both boxes.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sms.social.weezy.CustomizeChat;

public final class FontOptionChangeListener2 implements CompoundButton.OnCheckedChangeListener {

	public FontOptionChangeListener2(CustomizeChat chat, TextView textView, int mode, RadioGroup radioGroup, CheckBox boldBox, CheckBox italicBox, String fontName) {
		this.textView = textView;
		this.mode = mode;
		this.radioGroup = radioGroup;
		this.boldBox = boldBox;
		this.italicBox = italicBox;
		this.fontName = fontName;
	}
	private final TextView textView;
	private final int mode;
	private final RadioGroup radioGroup;
	private final CheckBox boldBox;
	private final CheckBox italicBox;
	private final String fontName;
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The event's own isChecked is ignored and both boxes are read, so bold and italic stay
		// combined in the preview.
		FontSetting.applyTypeface(textView, mode, radioGroup, boldBox.isChecked(), italicBox.isChecked(), fontName);
	}

}

/*
 * Redraws a font preview whenever a bold or italic box toggles. It passes
 * FontSetting.applyTypeface the mode, the style group, the font name and the current state of both
 * boxes, not just the one that changed.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sms.social.weezy.CustomizeChat;

public final class FontOptionChangeListener implements CompoundButton.OnCheckedChangeListener {

	public FontOptionChangeListener(CustomizeChat chat, TextView textView, int mode, RadioGroup radioGroup, CheckBox boldBox, CheckBox italicBox, String fontName) {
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
		// Both boxes are read at each event, so the preview shows the combined style whichever box
		// fired.
		FontSetting.applyTypeface(textView, mode, radioGroup, boldBox.isChecked(), italicBox.isChecked(), fontName);
	}

}

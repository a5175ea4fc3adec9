/*
 * Live text-color preview: each color-picker change is applied straight to the given TextView,
 * with nothing stored.
 */
package unnamed;

import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.sms.social.weezy.CustomizeChat;

public final class TextColorListener2 implements ColorPicker.OnColorChangedListener {

	public TextColorListener2(CustomizeChat chat, TextView textView) {
		this.textView = textView;
	}
	private final TextView textView;
	
	@Override
	public final void onColorChanged(int color) {
		textView.setTextColor(color);
	}

}

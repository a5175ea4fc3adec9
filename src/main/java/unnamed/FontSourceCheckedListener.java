/*
 * Stores the radio group's checked id as the chat's selectedFontIndex, which the font listeners
 * then use as a list index.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.CustomizeChat;

public final class FontSourceCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private CustomizeChat chat;
	
	public FontSourceCheckedListener(CustomizeChat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		chat.selectedFontIndex = checkedId;
	}
}

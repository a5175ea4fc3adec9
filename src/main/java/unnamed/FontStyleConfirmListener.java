/*
 * On confirm, stores the font mode, checked style, bold and italic state and font name as a new
 * FontSetting on the chat. It then rebuilds the preview adapter and flags the theme as changed.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.sms.social.weezy.CustomizeChat;

public final class FontStyleConfirmListener implements DialogInterface.OnClickListener {

	private CustomizeChat chat;
	private final int mode;
	private final RadioGroup radioGroup;
	private final CheckBox boldBox, italicBox;
	private final String fontName;
	
	public FontStyleConfirmListener(CustomizeChat chat, int mode, RadioGroup radioGroup, CheckBox boldBox, CheckBox italicBox, String fontName) {
		this.chat = chat;
		this.mode = mode;
		this.radioGroup = radioGroup;
		this.boldBox = boldBox;
		this.italicBox = italicBox;
		this.fontName = fontName;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The controls are read at click time, so the setting holds the dialog's final choices.
		chat.incomingSettings = new FontSetting(mode, radioGroup.getCheckedRadioButtonId(), boldBox.isChecked(), italicBox.isChecked(), fontName);
		chat.previewAdapter = null;
		chat.listView.setAdapter(chat.previewAdapter = new ChatPreviewAdapter(chat));
		chat.themeChanged = true;
	}
}

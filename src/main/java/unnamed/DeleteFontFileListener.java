/*
 * On confirm, deletes the file that FontSetting.resolvePath maps the stored font name to, then
 * reopens the font picker.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeChat;

import java.io.File;

public final class DeleteFontFileListener implements DialogInterface.OnClickListener {

	private CustomizeChat chat;
	private final String fontName;
	
	public DeleteFontFileListener(CustomizeChat chat, String fontName) {
		this.chat = chat;
		this.fontName = fontName;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File f = new File(FontSetting.resolvePath(fontName));
		// A missing file is skipped, and the picker reopens in either case.
		if (f.exists())
			f.delete();
		CustomizeChat.openFontPicker(chat);
	}
}

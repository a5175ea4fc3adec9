/*
 * Routes the font picker's choice to the font style dialog. selectedFontIndex counts built-in
 * entries first: index 0, and from API 16 also index 1. Later indexes map into the installed fonts
 * list after that offset.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Build;

import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.R;

import java.util.List;

public final class FontSelectListener implements DialogInterface.OnClickListener {

	final CustomizeChat chat;
	private final List fonts;
	
	public FontSelectListener(CustomizeChat chat, List fonts) {
		this.chat = chat;
		this.fonts = fonts;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// With no installed fonts, index 2 is the missing-font entry and shows a notice dialog.
		// Below API 16, index 1 is shifted to 2 to reach the same entry.
		if (fonts.size() == 0) {
			if (Build.VERSION.SDK_INT < 16 && chat.selectedFontIndex == 1)
				chat.selectedFontIndex = 2;
			switch (chat.selectedFontIndex) {
			case 0:
				CustomizeChat.showFontStyleDialog(chat, 0, null);
				return;
				
			case 1:
				CustomizeChat.showFontStyleDialog(chat, 1, null);
				return;
				
			case 2:
				CustomDialogBuilder builder = new CustomDialogBuilder(chat, chat.getString(R.string.font), chat.getString(R.string.font_not_found), chat.themeColors[0]);
				builder.setPositiveButton(chat.getString(R.string.ok), new FontNotFoundOkListener(this));
				builder.showDialog();
				return;
				
			default: return;
			}
		}
		if (Build.VERSION.SDK_INT < 16) {
			switch (chat.selectedFontIndex) {
			case 0:
				CustomizeChat.showFontStyleDialog(chat, 0, null);
				return;
				
			default:
				// Below API 16 there is one built-in entry, so index 2 selects fonts.get(1).
				CustomizeChat.showFontStyleDialog(chat, 2, (String) fonts.get(chat.selectedFontIndex - 1));
				return;
			}
		} else {
			switch (chat.selectedFontIndex) {
			case 0:
				CustomizeChat.showFontStyleDialog(chat, 0, null);
				return;
				
			case 1:
				CustomizeChat.showFontStyleDialog(chat, 1, null);
				return;
				
			default:
				// From API 16 there are two built-in entries, so index 2 selects fonts.get(0).
				CustomizeChat.showFontStyleDialog(chat, 2, (String) fonts.get(chat.selectedFontIndex - 2));
				return;
			}
		}
	}
}

/*
 * Maps the chat's selected font index to a removable font and opens the remove dialog, or refuses
 * built-in entries with a toast and returns to the picker. fontFiles takes the raw index, while
 * fontNames is offset by the number of built-in entries.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.R;

import java.util.List;

public final class FontDeleteListener implements DialogInterface.OnClickListener {
	
	private CustomizeChat chat;
	private final String[] fontFiles;
	private final List fontNames;
	
	public FontDeleteListener(CustomizeChat chat, String[] fontFiles, List fontNames) {
		this.chat = chat;
		this.fontFiles = fontFiles;
		this.fontNames = fontNames;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Below API 16 only index 0 is built in, so index 3 pairs fontFiles[3] with name 2. From
		// API 16 indexes 0 and 1 are built in, so index 3 pairs fontFiles[3] with name 1.
		if (Build.VERSION.SDK_INT < 16)
			if (chat.selectedFontIndex != 0)
				CustomizeChat.showRemoveFontDialog(chat, fontFiles[chat.selectedFontIndex], (String) fontNames.get(chat.selectedFontIndex - 1));
			else {
				CustomizeChat.openFontPicker(chat);
				Toast.makeText(chat, chat.getString(R.string.not_delete_this_font), Toast.LENGTH_SHORT).show();
			}
		else if (chat.selectedFontIndex > 1)
			CustomizeChat.showRemoveFontDialog(chat, fontFiles[chat.selectedFontIndex], (String) fontNames.get(chat.selectedFontIndex - 2));
		else {
			CustomizeChat.openFontPicker(chat);
			Toast.makeText(chat, chat.getString(R.string.not_delete_this_font), Toast.LENGTH_SHORT).show();
		}
	}
}

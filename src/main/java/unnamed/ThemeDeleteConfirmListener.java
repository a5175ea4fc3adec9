/*
 * Deletes the selected saved theme after confirmation. It removes the theme by name, deletes its
 * wallpaper file if it exists, and reopens the theme dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.WeezyService;

import java.io.File;

final class ThemeDeleteConfirmListener implements
DialogInterface.OnClickListener {
	private final String[] themeNames;
	
	private ThemeRemoveListener parent;

	ThemeDeleteConfirmListener(ThemeRemoveListener parent, final String[] themeNames) {
		this.parent = parent;
		this.themeNames = themeNames;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int buttonIndex) {
		// The name is looked up from the chat's current themeIndex in the same array the remove
		// listener used.
		Chat.removeChatTheme(
				themeNames[parent.chat.themeIndex]);
		// The wallpaper file is named after the theme, e.g. wallpaper_chat_<name>.jpg; it is
		// deleted only if it exists.
		if (new File(WeezyService.getMessagingDir(),
				"wallpaper_chat_" + themeNames[parent.chat.themeIndex] + ".jpg").exists()) {
			new File(
					WeezyService.getMessagingDir(),
					"wallpaper_chat_" + themeNames[parent.chat.themeIndex] + ".jpg")
					.delete();
		}
		// Reopened so the list reflects the removal.
		Chat.showThemeDialogOf(parent.chat);
	}

}

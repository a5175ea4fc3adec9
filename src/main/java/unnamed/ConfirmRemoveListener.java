/*
 * Confirm button of the remove-theme dialog. It deletes the theme named at the list screen's
 * current theme index, deletes that theme's wallpaper file if it exists, then reopens the theme
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.WeezyService;

import java.io.File;

final class ConfirmRemoveListener implements DialogInterface.OnClickListener {

	private final String[] themeNames;
	private RemoveThemeListener parent;

	ConfirmRemoveListener(RemoveThemeListener caller, String[] names) {

		parent = caller;
		themeNames = names;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		ChatList.removeNamedTheme(themeNames[parent.chatList.themeIndex]);

		// The file is named wallpaper_<name>.jpg in the messaging directory; a theme without one
		// is left as is.
		if (new File(WeezyService.getMessagingDir(), "wallpaper_" + themeNames[parent.chatList.themeIndex] + ".jpg").exists())
			new File(WeezyService.getMessagingDir(), "wallpaper_" + themeNames[parent.chatList.themeIndex] + ".jpg").delete();

		ChatList.showThemeDialogFor(parent.chatList);
	}
}

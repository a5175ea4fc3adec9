/*
 * Remove-theme action of the list screen's theme dialog. For an index above 3, it shows a
 * confirmation dialog tinted with the current theme's red value, whose buttons go to the confirm
 * and cancel listeners. For a built-in index, it reopens the theme dialog and shows a toast that
 * the theme cannot be deleted.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;

public final class RemoveThemeListener implements DialogInterface.OnClickListener {

	/**
	 * Package-visible so the confirm and cancel listeners can read the screen and its theme index
	 * when their buttons are pressed.
	 */
	final ChatList chatList;
	private final String[] themeNames;

	public RemoveThemeListener(ChatList caller, String[] names) {
		chatList = caller;
		themeNames = names;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		// the first four themes are built in and cannot be removed
		if (chatList.themeIndex > 3) {
			CustomDialogBuilder builder = new CustomDialogBuilder(chatList, android.R.drawable.ic_dialog_alert, chatList.getString(R.string.remove_theme), chatList.getString(R.string.remove_the_theme) + " " + "\"" + themeNames[chatList.themeIndex] + "\"" + " ?", chatList.adapter.theme.red);
			builder.setPositiveButton(chatList.getString(R.string.remove), new ConfirmRemoveListener(this, themeNames));
			builder.setNegativeButton(chatList.getString(R.string.cancel), new CancelRemoveListener(this));
			builder.show();
		} else {
			ChatList.showThemeDialogFor(chatList);
			Toast.makeText(chatList, chatList.getString(R.string.not_delete_this_theme), Toast.LENGTH_SHORT).show();
		}
	}
}

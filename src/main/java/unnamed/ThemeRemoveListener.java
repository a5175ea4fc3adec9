/*
 * Handles the remove button of the theme dialog. Indexes above 3 are saved themes and open a
 * confirmation dialog whose positive button hands off to ThemeDeleteConfirmListener. Lower indexes
 * reopen the theme dialog and show a toast that the theme cannot be deleted.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

public final class ThemeRemoveListener implements DialogInterface.OnClickListener {
	
	/**
	 * Package-visible so ThemeDeleteConfirmListener can read themeIndex through it.
	 */
	final Chat chat;

    private final String[] themeNames;

    public ThemeRemoveListener(Chat ownerChat, String[] themeNames) {
    	this.chat = ownerChat;
    	this.themeNames = themeNames;
    }


	@Override
	public final void onClick(final DialogInterface dialog,
			final int buttonIndex) {

		// For example, index 4 asks for confirmation, while index 3 or below is refused.
		if (chat.themeIndex > 3) {
			// The message quotes the theme name, e.g. the prompt text followed by "Ocean" ?, and
			// the dialog is tinted with the current theme's red.
			final CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(
					chat, android.R.drawable.ic_dialog_alert,
					chat.getString(R.string.remove_theme),
					chat.getString(R.string.remove_the_theme) + " " + '\"'
							+ themeNames[chat.themeIndex] + '\"' + " ?"
							, chat.messageAdapter.theme.red, (byte) 0x0);
			dialogBuilder.setPositiveButton(chat
					.getString(R.string.remove),
					new ThemeDeleteConfirmListener(this, themeNames))
					.setNegativeButton(chat.getString(R.string.cancel),
							new ChatDialogOkListener(this));
			dialogBuilder.showDialog();
		} else {
			// The theme dialog is reopened before the toast is shown.
			Chat.showThemeDialogOf(chat);
			Toast.makeText(
					chat,
					chat.getString(R.string.not_delete_this_theme),
					Toast.LENGTH_SHORT)
					.show();
		}

	}

}

/*
 * Handles the cancel button of the remove-theme confirmation by reopening the theme dialog for the
 * list screen held by the parent listener.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.ChatList;

final class CancelRemoveListener implements DialogInterface.OnClickListener {

	private RemoveThemeListener parent;

	CancelRemoveListener(RemoveThemeListener caller) {

		parent = caller;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		ChatList.showThemeDialogFor(parent.chatList);

	}
}

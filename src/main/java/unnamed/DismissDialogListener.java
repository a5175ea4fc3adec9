/*
 * On click, closes a themed dialog and reopens the bubble dialog without writing any colors.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.CustomizeChat;

public final class DismissDialogListener implements View.OnClickListener {

	private CustomizeChat chat;
	private final ThemedCustomDialog dialog;
	
	public DismissDialogListener(CustomizeChat chat, ThemedCustomDialog dialog) {
		this.chat = chat;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		CustomizeChat.openBubbleDialog(chat);
	}
}

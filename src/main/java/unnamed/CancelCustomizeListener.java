/*
 * Dialog button handler that returns the user to the chat font picker, whichever button it is
 * bound to.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeChat;

public final class CancelCustomizeListener implements DialogInterface.OnClickListener {

	private CustomizeChat chat;
	
	public CancelCustomizeListener(CustomizeChat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CustomizeChat.openFontPicker(chat);
	}
}

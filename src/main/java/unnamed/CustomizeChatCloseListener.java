/*
 * Dialog button handler that returns the user to the chat font picker, ignoring which button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeChat;

public final class CustomizeChatCloseListener implements DialogInterface.OnClickListener {

	private CustomizeChat chat;
	
	public CustomizeChatCloseListener(CustomizeChat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CustomizeChat.openFontPicker(chat);
	}
}

/*
 * Handles the OK button of the font-not-found dialog raised by FontSelectListener and returns to
 * the font picker, reaching the chat through the owner's package-private field.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeChat;

final class FontNotFoundOkListener implements DialogInterface.OnClickListener {
	
	private FontSelectListener owner;
	
	FontNotFoundOkListener(FontSelectListener ownerclass)
	{
		owner = ownerclass;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CustomizeChat.openFontPicker(owner.chat);
	}
}

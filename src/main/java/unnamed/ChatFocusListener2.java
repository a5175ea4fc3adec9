/*
 * On click, gives focus to the emoji edit field and, only if focus was granted, forces the soft
 * keyboard open for it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sms.social.weezy.Chat;

public final class ChatFocusListener2 implements View.OnClickListener {

	private Chat chat;
	public ChatFocusListener2(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(final View view) {
		if (chat.emojiEdit.requestFocus()) {
			((InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(chat.emojiEdit, InputMethodManager.SHOW_FORCED);
		}		
	}
	
}

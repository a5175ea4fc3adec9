/*
 * Click handler that moves focus to the chat's subject field and, only when the focus request
 * succeeds, forces the soft keyboard open for that field.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sms.social.weezy.Chat;

public final class InputFocusClickListener2 implements View.OnClickListener {

	private Chat chat;

	public InputFocusClickListener2(final Chat act) {

		chat = act;
	}

	@Override
	public void onClick(View v) {

		if (chat.subjectEdit.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(chat.subjectEdit, InputMethodManager.SHOW_FORCED);
		}
	}
}

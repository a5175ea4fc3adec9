/*
 * Mirrors the subject field into the preview on each edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sms.social.weezy.Chat;

public final class ChatNameLabelWatcher implements TextWatcher {

	private Chat chat;


	public ChatNameLabelWatcher(Chat chat) {
		this.chat = chat;
	}
	@Override
	public final void afterTextChanged(final Editable editable) {
		// Reads subjectEdit directly rather than the editable argument. Non-empty text shows both
		// the preview layout and the subject line, e.g. "Hi" becomes "Hi:" after emoticon
		// replacement.
		if (chat.subjectEdit.getText().length() > 0) {
			if (chat.previewLayout.getVisibility() == View.GONE) {
				chat.previewLayout.setVisibility(View.VISIBLE);
			}
			if (chat.subjectPreview.getVisibility() == View.GONE) {
				chat.subjectPreview.setVisibility(View.VISIBLE);
			}
			chat.subjectPreview.setText(
					AppDataStore.replaceEmoticons(chat.subjectEdit.getText().toString()) + ":");
		} else {
			// Clearing the subject hides only the subject line; the preview layout keeps its
			// visibility, since message text may still be shown.
			chat.subjectPreview.setVisibility(View.GONE);
			chat.subjectPreview.setText("");
		}
		
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	
}

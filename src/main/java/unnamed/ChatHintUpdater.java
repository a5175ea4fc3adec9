/*
 * Refreshes the message preview from the chat input. Non-empty text makes the preview layout
 * visible and shows the text after emoticon replacement; empty text hides the layout.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.sms.social.weezy.Chat;

public final class ChatHintUpdater implements Runnable {
	
	private Chat chat;
	private final TextView view;


	public ChatHintUpdater(Chat chat, TextView view) {
		this.chat = chat;
		this.view = view; 
	}
	@Override
	public final void run() {
		if (chat.chatEdit.getText().length() > 0) {
			// Only switches from GONE; an INVISIBLE layout is left as it is.
			if (chat.previewLayout.getVisibility() == View.GONE) {
				chat.previewLayout.setVisibility(View.VISIBLE);
			}
			view.setText(
					AppDataStore.replaceEmoticons(chat.chatEdit.getText()
							.toString()));
		} else {
			chat.previewLayout.setVisibility(View.GONE);
		}
	
	}
}

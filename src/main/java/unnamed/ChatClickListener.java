/*
 * Click handler that opens the attachment menu of the chat screen passed to its constructor.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.Chat;

public final class ChatClickListener implements View.OnClickListener {

	private Chat chat;

	public ChatClickListener(final Chat act) {
		chat = act;
	}

	@Override
	public void onClick(View v) {

		Chat.showAttachmentMenu(chat);
	}
}

/*
 * On click, passes the current resource configuration to the chat toolbar helper's hideOnRotate.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.Chat;

public final class ChatConfigListener implements View.OnClickListener {
	
	private Chat chat;

	public ChatConfigListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(final View view) {
		chat.toolbarHelper.hideOnRotate(chat.getResources().getConfiguration());
	}
	
}

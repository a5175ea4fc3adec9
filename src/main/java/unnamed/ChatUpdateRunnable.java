/*
 * Draws one frame of the chat's starfield each time it runs.
 */
package unnamed;

import com.sms.social.weezy.Chat;

public final class ChatUpdateRunnable implements Runnable {
	
	private Chat chat;
	
	public ChatUpdateRunnable(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void run() {
		chat.starfield.drawFrame();
	}
}

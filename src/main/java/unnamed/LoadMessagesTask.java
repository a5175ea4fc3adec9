/*
 * Background thread started by ChatAdapter2's constructor; it calls setConversationUnread for
 * QuickReply.threadId.
 */
package unnamed;

import com.sms.social.weezy.QuickReply;

final class LoadMessagesTask implements Runnable {
	private ChatAdapter2 adapter;
	
	LoadMessagesTask(ChatAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		AppDataStore.setConversationUnread(this.adapter.reply, QuickReply.threadId);
	}
}

/*
 * Runnable that calls AppDataStore.setConversationUnread with the adapter's chat and that chat's
 * threadId.
 */
package unnamed;

final class ChatLoadTask implements Runnable {
	
	private ChatAdapter adapter;
	
	ChatLoadTask(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		AppDataStore.setConversationUnread(adapter.chat, adapter.chat.threadId);
	}

}

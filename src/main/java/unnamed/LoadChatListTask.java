/*
 * Each run starts the chat list load on a new background thread.
 */
package unnamed;

final class LoadChatListTask implements Runnable {

	final ChatListController owner;

	LoadChatListTask(final ChatListController chatListController) {
		
		owner = chatListController;
	}

	@Override
	public final void run() {
		
		new Thread(new ChatListLoader(this)).start();
	}
}

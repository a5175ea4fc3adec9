/*
 * Background runnable that reloads the conversations from the data store into the owning list
 * screen's chat field, then posts a ChatListUiUpdater to that screen's UI thread.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

import java.util.ArrayList;

final class ChatListLoader implements Runnable {

	final LoadChatListTask starter;

	ChatListLoader(final LoadChatListTask loadChatListTask) {
		
		starter = loadChatListTask;
	}

	@Override
	public final void run() {

		// Guarantees a non-null list is in place before the load below replaces it.
		if (ChatList.getChats(starter.owner.chatList) == null)

			ChatList.setChats(starter.owner.chatList, new ArrayList<SmsItem>());

		ChatList.setChats(starter.owner.chatList, AppDataStore.loadConversations(starter.owner.chatList));

		// Adapter and view changes must run on the UI thread, so the update is posted rather than
		// run on this worker thread.
		starter.owner.chatList.runOnUiThread(new ChatListUiUpdater(this));
	}
}

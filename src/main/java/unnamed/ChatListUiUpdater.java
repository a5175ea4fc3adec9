/*
 * Runs on the UI thread after a background load. It publishes the loaded chats as the shared
 * ChatList.conversations list and refreshes the list view. When colorful avatars are on and the
 * new list is longer than the old one, it recycles each group's bitmap and installs a fresh
 * adapter instead of only notifying the old one.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

final class ChatListUiUpdater implements Runnable {

	private ChatListLoader loader;

	ChatListUiUpdater(final ChatListLoader chatListLoader) {

		loader = chatListLoader;
	}

	@Override
	public final void run() {

		boolean colorFlag = false;
		ChatList.keepShownChats(loader.starter.owner.chatList);

		if (loader.starter.owner.chatList.adapter.colorfulAvatars) {

			// This size check must come before the assignment below, which would make both sides
			// the same list.
			if (ChatList.getChats(loader.starter.owner.chatList).size() > ChatList.conversations.size())
				colorFlag = true;
		}

		ChatList.conversations = ChatList.getChats(loader.starter.owner.chatList);

		if (!colorFlag)
			loader.starter.owner.chatList.adapter.notifyDataSetChanged();

		else {

			if (loader.starter.owner.chatList.adapter.groups != null) {

				for (ChatGroupItem g : loader.starter.owner.chatList.adapter.groups)
					g.recycleBitmap();
			}

			loader.starter.owner.chatList.adapter = null;
			loader.starter.owner.chatList.adapter = new ChatListAdapter(loader.starter.owner.chatList);
			loader.starter.owner.chatList.listView.setAdapter(loader.starter.owner.chatList.adapter);
		}

		// Only the screen's loaded-chats field is cleared; ChatList.conversations keeps the
		// reference set above.
		ChatList.setChats(loader.starter.owner.chatList, null);
	}
}

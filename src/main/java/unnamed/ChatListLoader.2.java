package unnamed;

import com.sms.social.weezy.ChatList;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Background thread that reloads contacts and conversations, then hands the result to the UI
 * thread.
 */
public final class ChatListLoader
extends Thread
{
    ChatList chatList;
    public ChatListLoader(final ChatList chatList) {
        super();
        this.chatList = chatList;
    }

    @Override
    public final void run() {
        AppDataStore.saveContacts(chatList, AppDataStore.loadPhoneContacts(chatList));
        if (ChatAdapter.messages != null) {
            ChatAdapter.messages.clear();
        }
        // Cached messages are cleared and dropped so they are loaded again.
        ChatAdapter.messages = null;

        if (ChatList.getChatList(chatList) == null) {
            ChatList.setChatList(chatList, new ArrayList<>());
        } else {
            ChatList.getChatList(chatList).clear();
        }

        try {
            ChatList.populateChats(chatList, chatList);
            Collections.sort(ChatList.getChatList(chatList));
            ChatList.updateChatIndex(chatList, chatList);
            AppDataStore.saveConversations(chatList, ChatList.getChatList(chatList));
        } catch (final ChatLoadException e) { }
        chatList.runOnUiThread(new ChatListLoadFinisher(this));
    }
}

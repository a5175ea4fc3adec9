/*
 * Rebuilds ChatList's conversation list on a background thread. It stores the phone contacts,
 * drops the cached chat messages, then reloads, sorts and names the conversations and stores them.
 * Finally it hands back to the UI thread through ChatListLoadFinisher.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

import java.util.ArrayList;
import java.util.Collections;

public final class ChatListLoader3
extends Thread
{
    ChatList chatList;
    public ChatListLoader3(final ChatList chatList) {
        super();
        this.chatList = chatList;
    }

    @Override
    public final void run() {
        AppDataStore.saveContacts(chatList, AppDataStore.loadPhoneContacts(chatList));
        if (ChatAdapter.messages != null) {
            ChatAdapter.messages.clear();
        }
        ChatAdapter.messages = null;

        if (ChatList.getChats(chatList) == null) {
            ChatList.setChats(chatList, new ArrayList<>());
        } else {
            ChatList.getChats(chatList).clear();
        }

        // An XmlParseException skips the remaining load steps, but the finisher below is still
        // posted either way.
        try {
            ChatList.loadConversationsOf(chatList, chatList);
            Collections.sort(ChatList.getChats(chatList));
            ChatList.resolveContactNamesOf(chatList, chatList);
            AppDataStore.saveConversations(chatList, ChatList.getChats(chatList));
        } catch (final XmlParseException e) { }
        chatList.runOnUiThread(new ChatListLoadFinisher(this));
    }
}

/*
 * Finishes a chat-list load on the owning list. When the list is still active, it rebuilds the
 * static conversation list and thread ids, refreshes the UI and stops the swipe-refresh spinner.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

import java.util.ArrayList;

final class ChatListLoadFinisher
implements Runnable
{
    private ChatListLoader3 loader;
    ChatListLoadFinisher(final ChatListLoader3 loader) {
        this.loader = loader;
    }
    @Override
    public final void run() {
        // An inactive list is left untouched, including its spinner.
        if (loader.chatList.active) {
            ChatList.resetLoaded(loader.chatList, false);
            // Makes sure keepShownChats sees a list rather than null on the first load.
            if (ChatList.conversations == null) {
                ChatList.conversations = new ArrayList<>();
            }
            ChatList.keepShownChats(loader.chatList);
            ChatList.conversations = ChatList.getChats(loader.chatList);
            // Thread ids are built only after conversations holds the new chats.
            ChatList.buildThreadIds();
            ChatList.applyUi(loader.chatList);
            ChatList.setChats(loader.chatList, null);
            loader.chatList.swipeRefresh.setRefreshing(false);
        }
    }
}

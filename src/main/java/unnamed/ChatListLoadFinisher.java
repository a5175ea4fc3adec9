package unnamed;

import com.sms.social.weezy.ChatList;

import java.util.ArrayList;

final class ChatListLoadFinisher
implements Runnable
{
    private ChatListLoader loader;
    ChatListLoadFinisher(final ChatListLoader loader) {
        this.loader = loader;
    }
    @Override
    public final void run() {
        // Applies only while the list is active. It is marked inactive first, so a second posting
        // does nothing.
        if (loader.chatList.active) {
            ChatList.setActive(loader.chatList, false);
            if (ChatList.chatItems == null) {
                ChatList.chatItems = new ArrayList<>();
            }
            ChatList.chatItems = ChatList.getChatList(loader.chatList);
            ChatList.refreshGroups();
            ChatList.refreshAdapter(loader.chatList);
            // The loaded list now lives in chatItems; the list's own reference is cleared.
            ChatList.setChatList(loader.chatList, null);
            loader.chatList.refreshLayout.setRefreshing(false);
        }
    }
}

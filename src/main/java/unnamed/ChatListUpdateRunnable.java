/*
 * Reloads the static conversation list from app storage for the chat list reached through the
 * delay chain, then tells that chat list's adapter that its data changed so it redraws.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

final class ChatListUpdateRunnable
implements Runnable
{

    private ChatListDelayRunnable parent;

    ChatListUpdateRunnable(ChatListDelayRunnable chatlistdelayrunnable)
    {
        parent = chatlistdelayrunnable;
    }

    @Override
    public final void run()
    {
        ChatList.conversations = AppDataStore.loadConversations(parent.holder.owner.owner.chatList);
        parent.holder.owner.owner.chatList.adapter.notifyDataSetChanged();
    }
}

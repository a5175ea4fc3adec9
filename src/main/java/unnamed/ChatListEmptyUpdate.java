/*
 * Main-thread step run after the loader found no stored conversations and reloaded them. It
 * publishes the reloaded list as ChatList.conversations, rebuilds the thread ids, refreshes the
 * adapter or builds the list UI, clears the loader's list and stops the swipe-refresh spinner
 * turned on by ChatListRefreshStart.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

import java.util.ArrayList;

final class ChatListEmptyUpdate
        implements
            Runnable
{
    
    private ChatListLoader2 loader;
    
    ChatListEmptyUpdate(ChatListLoader2 chatListLoader2)
    {
        loader = chatListLoader2;
    }
    
    @Override
    public final void run()
    {
        
        if ( ChatList.conversations == null )
        {
            
            ChatList.conversations = new ArrayList();
            
        }
        
        ChatList.keepShownChats(loader.chatList);
        ChatList.conversations = ChatList.getChats(loader.chatList);
        ChatList.buildThreadIds();
        
        if ( ChatList.isLoaded(loader.chatList) )
        {
            
            loader.chatList.adapter.notifyDataSetChanged();
            
        } else
        {
            
            ChatList.applyUi(loader.chatList);
            
        }
        
        ChatList.setChats(loader.chatList, null);
        loader.chatList.swipeRefresh.setRefreshing(false);
        
    }
    
}

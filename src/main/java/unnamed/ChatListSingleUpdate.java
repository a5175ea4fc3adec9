/*
 * Main-thread step run after the loader found one stored conversation and reloaded and saved the
 * list. It publishes the list as ChatList.conversations, rebuilds thread ids, refreshes the
 * adapter or builds the UI, and clears the loader's list; unlike ChatListEmptyUpdate, it leaves
 * the refresh spinner alone.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

import java.util.ArrayList;

final class ChatListSingleUpdate
        implements
            Runnable
{
    
    private ChatListLoader2 loader;
    
    ChatListSingleUpdate(ChatListLoader2 chatListLoader2)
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
        
    }
    
}

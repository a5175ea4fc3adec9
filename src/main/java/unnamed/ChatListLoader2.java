/*
 * Loads the conversation list from AppDataStore and chooses a UI step by how many conversations
 * came back; each UI step is posted through runOnUiThread and reads chatList from this loader.
 * With none, it shows the refresh spinner, reloads through ChatList, saves the result and hands
 * off to ChatListEmptyUpdate. With exactly one, it reloads and saves before ChatListSingleUpdate.
 * With more, the stored list goes to ChatListMultiUpdate as it is.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

import java.util.ArrayList;

public final class ChatListLoader2
        implements
            Runnable
{
    
    final ChatList chatList;
    
    public ChatListLoader2(ChatList list)
    {
        chatList = list;
    }
    
    @Override
    public final void run()
    {
        
        if ( ChatList.conversations == null )
        {
            
            ChatList.conversations = new ArrayList();
            
        }
        
        if ( ChatList.getChats(chatList) == null )
        {
            
            ChatList.setChats(chatList, new ArrayList());
            
        }
        
        ChatList.setChats(chatList, AppDataStore.loadConversations(chatList));
        
        if ( ChatList.getChats(chatList).size() == 0 )
        {
            
            chatList.runOnUiThread(new ChatListRefreshStart(this));
            ChatList.reloadChats(chatList, chatList);
            AppDataStore.saveConversations(chatList,
                                           ChatList.getChats(chatList));
            chatList.runOnUiThread(new ChatListEmptyUpdate(this));
            
        } else if ( ChatList.getChats(chatList).size() == 1 )
        {
            
            ChatList.reloadChats(chatList, chatList);
            AppDataStore.saveConversations(chatList,
                                           ChatList.getChats(chatList));
            chatList.runOnUiThread(new ChatListSingleUpdate(this));
            
        } else
        {
            
            chatList.runOnUiThread(new ChatListMultiUpdate(this));
            
        }
        
    }
    
}

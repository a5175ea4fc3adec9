/*
 * Main-thread step used when two or more stored conversations were found. If ChatAdapter holds a
 * message list and that list is empty, publishing is postponed by one second through a Handler to
 * ChatListDelayedUpdate. Otherwise, including when that list is null, the loaded conversations
 * become ChatList.conversations at once, the list UI is refreshed or built, and the loader's list
 * is cleared.
 */
package unnamed;

import android.os.Handler;

import com.sms.social.weezy.ChatList;

final class ChatListMultiUpdate
        implements
            Runnable
{
    
    final ChatListLoader2 loader;
    
    ChatListMultiUpdate(ChatListLoader2 chatListLoader2)
    {
        loader = chatListLoader2;
    }
    
    @Override
    public final void run()
    {
        
        if ( ChatAdapter.messages != null
             && ChatAdapter.messages.size() == 0 )
        {
            
            Handler handler = new Handler();
            handler.postDelayed(new ChatListDelayedUpdate(this), 1000);
            
        } else
        {
            
            ChatList.keepShownChats(loader.chatList);
            ChatList.conversations = ChatList.getChats(loader.chatList);
            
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
    
}

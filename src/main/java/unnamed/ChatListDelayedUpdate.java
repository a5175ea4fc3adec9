/*
 * Runs one second after ChatListMultiUpdate finds ChatAdapter's message list empty, and publishes
 * the freshly loaded conversations to the list screen. When no Chat is open and ChatAdapter still
 * names a thread, that thread's entry is first removed from AppDataStore, from the thread entry
 * table and from the loaded list. ChatAdapter's thread id and address are cleared at the same
 * time. Both branches then copy the loaded list into ChatList.conversations, refresh the adapter
 * or build the UI, and drop the loader's list.
 */
package unnamed;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ChatList;

final class ChatListDelayedUpdate
        implements
            Runnable
{
    
    private ChatListMultiUpdate updater;
    
    ChatListDelayedUpdate(ChatListMultiUpdate chatListMultiUpdate)
    {
        updater = chatListMultiUpdate;
    }
    
    @Override
    public final void run()
    {
        
        ChatList.keepShownChats(updater.loader.chatList);
        
        if ( !Chat.created && ChatAdapter.threadId != null )
        {
            
            // The search stops at the first item whose text equals the thread id, so at most one
            // entry is removed.
            for ( int i = 0; i < ChatList.getChats(updater.loader.chatList).size(); i++ )
            {
                
                if ( ((SmsItem) ChatList.getChats(updater.loader.chatList).get(i)).text
                        .equals(ChatAdapter.threadId) )
                {
                    
                    AppDataStore.removeConversation(updater.loader.chatList,
                            ChatAdapter.threadId);
                    Chat.removeThreadEntry(((SmsItem) ChatList.getChats(updater.loader.chatList).get(i)).text);
                    ChatAdapter.threadId = null;
                    ChatAdapter.address = null;
                    // The item is removed from the list last, because the lines above still read
                    // its text at index i.
                    ChatList.getChats(updater.loader.chatList).remove(i);
                    
                    break;
                    
                }
                
            }
            
            ChatList.conversations = ChatList.getChats(updater.loader.chatList);
            
            if ( ChatList.isLoaded(updater.loader.chatList) )
            {
                
                updater.loader.chatList.adapter.notifyDataSetChanged();
                
            } else
            {
                
                ChatList.applyUi(updater.loader.chatList);
                
            }
            
            // The loader's list is set to null once ChatList.conversations holds the items; the
            // next ChatListLoader2 run finds it null and starts a new one.
            ChatList.setChats(updater.loader.chatList, null);
            
        } else
        {
            
            ChatList.conversations = ChatList.getChats(updater.loader.chatList);
            
            if ( ChatList.isLoaded(updater.loader.chatList) )
            {
                
                updater.loader.chatList.adapter.notifyDataSetChanged();
                
            } else
            {
                
                ChatList.applyUi(updater.loader.chatList);
                
            }
            
            ChatList.setChats(updater.loader.chatList, null);
            
        }
        
    }
    
}

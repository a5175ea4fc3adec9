/*
 * Main-thread step that turns on the ChatList swipe-refresh spinner while an empty conversation
 * store is being reloaded.
 */
package unnamed;

final class ChatListRefreshStart
        implements
            Runnable
{
    
    private ChatListLoader2 loader;
    
    ChatListRefreshStart(ChatListLoader2 chatListLoader2)
    {
        loader = chatListLoader2;
    }
    
    @Override
    public final void run()
    {
        
        loader.chatList.swipeRefresh.setRefreshing(true);
        
    }
    
}

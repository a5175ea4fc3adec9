/*
 * Started by IncomingSmsResolver on a separate thread; when run, it passes the stored context and
 * thread id to AppDataStore.setConversationUnread.
 */
package unnamed;

import android.content.Context;

final class ThreadRefreshRunnable
        implements
            Runnable
{
    
    private final Context context;
    private final String threadId;
    
    ThreadRefreshRunnable(IncomingSmsResolver incomingSmsResolver,
            Context current, String current2)
    {
        context = current;
        threadId = current2;
    }
    
    @Override
    public final void run()
    {
        
        AppDataStore.setConversationUnread(context, threadId);
        
    }
    
}

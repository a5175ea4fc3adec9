/*
 * Looks up the provider _id of the newest message in a thread and stores it as the title of the
 * message at a fixed index in ChatAdapter.messages. The thread is either the newest mms-sms
 * conversation, with its id column chosen by ChatList.useSimpleQuery, or the id given. Unlike
 * IncomingSmsResolver, it picks the message by position rather than by timestamp and changes no
 * read state.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sms.social.weezy.ChatList;

public final class ReceivedSmsIdResolver
        implements
            Runnable
{
    
    private final boolean isLatest;
    private final String threadId;
    private final Context context;
    /**
     * Position in ChatAdapter.messages read only when the query finishes; if the list changed
     * meanwhile, another message is updated, or an out-of-range index throws into the catch.
     */
    private final int index;
    
    public ReceivedSmsIdResolver(boolean latestThread, String latestId,
            Context smsContext, int itemIndex)
    {
        isLatest = latestThread;
        threadId = latestId;
        context = smsContext;
        index = itemIndex;
    }
    
    @Override
    public final void run()
    {
        
        try
        {
            
            String actualThreadId = null;
            
            // With isLatest set, the given threadId is ignored and the most recent thread wins.
            if ( isLatest )
            {
                
                Uri threadsUri = null;
                
                if ( !ChatList.useSimpleQuery )
                {
                    
                    threadsUri = Uri.parse("content://mms-sms/conversations/");
                    
                } else
                {
                    
                    threadsUri = Uri
                            .parse("content://mms-sms/conversations?simple=true");
                    
                }
                
                Cursor threadCursor = context.getContentResolver().query(
                        threadsUri,
                        new String[]{
                                "*"
                        },
                        null,
                        null,
                        "date DESC");
                // If the cursor is empty, it is closed and no id is set.
                if ( !threadCursor.moveToFirst() )
                {
                    
                    threadCursor.close();
                    return;
                    
                }
                
                // The id column must match the query form chosen above: "thread_id" for the
                // default URI, "_id" for the simple one.
                if ( !ChatList.useSimpleQuery )
                {
                    
                    actualThreadId = threadCursor.getString(threadCursor
                            .getColumnIndex("thread_id"));
                    
                } else
                {
                    
                    actualThreadId = threadCursor.getString(threadCursor
                            .getColumnIndex("_id"));
                    
                }
                
                threadCursor.close();
                
            } else
            {
                
                actualThreadId = threadId;
                
            }
            
            AppUtils.logMessage("THREAD ID: " + actualThreadId);
            // Ordering by "date DESC" makes the first row the newest message, whose _id becomes
            // the title.
            Uri smsUri = Uri.parse("content://mms-sms/conversations/"
                    + actualThreadId);
            Cursor smsCursor = context.getContentResolver().query(smsUri,
                    new String[]{
                            "_id",
                            "date"
                    },
                    null,
                    null,
                    "date DESC");
            // The inner finally closes the message cursor even when the thread has no rows and
            // getString throws; that exception then reaches the outer catch.
            try
            {
                smsCursor.moveToFirst();
                ((ScheduledMessage) ChatAdapter.messages.get(index)).title = smsCursor
                        .getString(0);
            } finally
            {
                smsCursor.close();
            }
            
        } catch ( Exception e )
        {
            
            // Errors are printed only, and the message's title stays unchanged.
            e.printStackTrace();
            
        }
        
    }
    
}

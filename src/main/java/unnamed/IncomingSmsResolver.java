/*
 * Finds the provider _id of a just-received SMS and stores it on the matching in-memory message.
 * The thread id comes from the newest mms-sms thread when isLatest is set, read from "thread_id",
 * or from "_id" under ChatList.useSimpleQuery; otherwise the given id is used. It queries that
 * thread's messages newest first and takes the first row's _id. Scanning ChatAdapter.messages from
 * the end, the first message whose timestamp equals sentDate gets that id as its title. When
 * threadActive is set, that SMS is also marked read and seen, and ThreadRefreshRunnable is started
 * on a new thread.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sms.social.weezy.ChatList;

public final class IncomingSmsResolver
        implements
            Runnable
{
    
    /**
     * When true, the threadId field is ignored and the newest thread is looked up instead.
     */
    private final boolean isLatest;
    private final String threadId;
    private final Context context;
    private final boolean threadActive;
    /**
     * Compared for exact equality with each ScheduledMessage.timestamp to pick the message to
     * update.
     */
    private final long sentDate;
    
    public IncomingSmsResolver(boolean latestThread, String latestId,
            Context smsContext, boolean current, long sentStamp)
    {
        isLatest = latestThread;
        threadId = latestId;
        context = smsContext;
        threadActive = current;
        sentDate = sentStamp;
    }
    
    @Override
    public final void run()
    {
        
        Cursor smsCursor = null;
        
        try
        {
            
            String actualThreadId = null;
            
            if ( isLatest )
            {
                
                Uri threadsUri = null;
                
                // The simple query exposes the thread id as "_id", while the default one has
                // "thread_id"; the column choice below must follow the same flag.
                if ( !ChatList.useSimpleQuery )
                {
                    
                    threadsUri = Uri.parse("content://mms-sms/conversations/");
                    
                } else
                {
                    
                    threadsUri = Uri
                            .parse("content://mms-sms/conversations?simple=true");
                    
                }
                
                // Ordering by "date DESC" puts the most recent thread first, so moveToFirst lands
                // on it.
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
            Uri smsUri = Uri.parse("content://mms-sms/conversations/"
                    + actualThreadId);
            smsCursor = context.getContentResolver().query(smsUri,
                    new String[]{
                            "_id",
                            "date"
                    },
                    null,
                    null,
                    "date DESC");
            // With no rows, the later getString(0) throws, and the catch below ends the run with
            // no message updated.
            smsCursor.moveToFirst();
            
            if ( threadActive )
            {
                
                // The resolver argument is not stored by ThreadRefreshRunnable; the read-state
                // update runs on its own thread, alongside the scan below.
                Thread refreshThread = new Thread(new ThreadRefreshRunnable(this,
                        context,
                        actualThreadId));
                refreshThread.start();
                
                // Scanning from the end reaches recent messages first, and the loop stops at the
                // first exact match, so with duplicate timestamps only the latest message is
                // updated.
                for ( int i = ChatAdapter.messages.size() - 1; i >= 0; i-- )
                {
                    
                    long smsDate = sentDate;
                    long mDate = ((ScheduledMessage) ChatAdapter.messages.get(i)).timestamp;
                    
                    if ( smsDate == mDate )
                    {
                        
                        AppUtils.logMessage("SMS reçu trouvé !");
                        
                        ((ScheduledMessage) ChatAdapter.messages.get(i)).title = smsCursor
                                .getString(0);
                        ContentValues args = new ContentValues();
                        args.put("read", "1");
                        args.put("seen", true);
                        context.getContentResolver().update(
                                Uri.parse("content://sms/"),
                                args,
                                "_id=" + smsCursor.getString(0),
                                null);
                        
                        break;
                        
                    }
                    
                }
                
            } else
            {
                
                // Without an active thread only the title is set, and the message's read state is
                // left as it was.
                for ( int i = ChatAdapter.messages.size() - 1; i >= 0; i-- )
                {
                    
                    long smsDate = sentDate;
                    long dateSent = ((ScheduledMessage) ChatAdapter.messages.get(i)).timestamp;
                    
                    if ( smsDate == dateSent )
                    {
                        
                        AppUtils.logMessage("SMS reçu trouvé !");
                        
                        ((ScheduledMessage) ChatAdapter.messages.get(i)).title = smsCursor
                                .getString(0);
                        break;
                        
                    }
                    
                }
                
            }
            
        } catch ( Exception e )
        {
            
            // Any failure, such as a null cursor or an index out of range, is printed and ends the
            // run; the finally block still closes smsCursor if it was opened.
            e.printStackTrace();
            
        } finally
        {
            
            if ( smsCursor != null )
            {
                
                smsCursor.close();
                
            }
            
        }
        
    }
    
}

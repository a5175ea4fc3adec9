/*
 * Main-thread end of a removal by ConversationRemover. For each given thread id, it removes the
 * first item in ChatList.conversations whose text equals it, then has ChatList remove the
 * shortcuts for those ids and leave selection mode, and finally dismisses the progress dialog.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.ChatList;

import java.util.List;

final class RemovedConversationsFinisher
        implements
            Runnable
{
    
    private ConversationRemover remover;
    private final List threads;
    private final ProgressDialog removalProgress;
    
    RemovedConversationsFinisher(ConversationRemover threadRemover, List threadIds, ProgressDialog progressDialog)
    {
        remover = threadRemover;
        threads = threadIds;
        removalProgress = progressDialog;
    }
    
    @Override
    public final void run()
    {
        
        for ( int i = 0; i < threads.size(); i++ )
        {
            
            // -9999 marks an id with no item, which is skipped; each match is removed by index
            // before the next id is searched, so later positions are found afresh.
            int match = -9999;
            
            for ( int j = 0; j < ChatList.conversations.size(); j++ )
            {
                
                if ( ((SmsItem) ChatList.conversations.get(j)).text.equals(threads.get(i)) )
                {
                    
                    match = j;
                    break;
                    
                }
                
            }
            
            if ( match != -9999 )
            {
                
                ChatList.conversations.remove(match);
                
            }
            
        }
        
        ChatList.removeShortcuts(remover.owner.chatList, threads);
        ChatList.exitSelectionModeOf(remover.owner.chatList);
        // Dismissing last keeps the dialog up until the list and shortcuts are updated.
        removalProgress.dismiss();
        
    }
    
}

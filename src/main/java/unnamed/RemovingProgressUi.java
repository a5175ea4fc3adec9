/*
 * Main-thread step that shows the progress dialog before ConversationRemover starts deleting. The
 * message is the singular string for exactly one thread id and the plural string otherwise,
 * including an empty list.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

import java.util.List;

final class RemovingProgressUi
        implements
            Runnable
{
    
    private ConversationRemover remover;
    private final List threads;
    private final ProgressDialog removalProgress;
    
    RemovingProgressUi(ConversationRemover threadRemover, List threadIds, ProgressDialog progressDialog)
    {
        remover = threadRemover;
        threads = threadIds;
        removalProgress = progressDialog;
    }
    
    @Override
    public final void run()
    {
        
        if ( threads.size() == 1 )
        {
            
            removalProgress.setMessage(remover.owner.chatList
                    .getString(R.string.removing_conversation));
            
        } else
        {
            
            removalProgress.setMessage(remover.owner.chatList
                    .getString(R.string.removing_conversations));
            
        }
        
        removalProgress.setIndeterminate(true);
        // The dialog cannot be cancelled by the user; RemovedConversationsFinisher dismisses it
        // once the work ends.
        removalProgress.setCancelable(false);
        removalProgress.show();
        
    }
    
}

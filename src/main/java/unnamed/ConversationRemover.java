/*
 * Deletes the conversations whose thread ids are given, while a progress dialog is shown. It first
 * posts RemovingProgressUi to show the dialog, then looks up each id in ChatList.conversations by
 * the item's text field. For a match, it drops the pending entries for that number and their
 * files, clears ChatAdapter's current thread if it is this one, and cancels the notification. It
 * then removes the thread entry and deletes the conversation from the mms-sms provider and from
 * AppDataStore. ChatList.conversations itself is left untouched here; RemovedConversationsFinisher
 * removes the items and closes the dialog on the main thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.net.Uri;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ConversationRemover
        implements
            Runnable
{
    
    /**
     * The listener that started the removal; its chatList supplies the activity for UI posts,
     * preferences and the content resolver, and the two UI steps reach it through this field.
     */
    final ImportClickListener owner;
    private final List threads;
    private final ProgressDialog removalProgress;
    
    ConversationRemover(ImportClickListener importListener, List threadIds, ProgressDialog progressDialog)
    {
        owner = importListener;
        threads = threadIds;
        removalProgress = progressDialog;
    }
    
    @Override
    public final void run()
    {
        
        owner.chatList.runOnUiThread(new RemovingProgressUi(this, threads, removalProgress));
        
        for ( int i = 0; i < threads.size(); i++ )
        {
            
            // -9999 marks that no conversation has this id; such ids are skipped without error.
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
                
                // Pending entries are checked only when AppUtils.containsLetter finds no letter in
                // the conversation's number.
                if ( !AppUtils.containsLetter(((SmsItem) ChatList.conversations.get(match)).number) )
                {
                    
                    PreferenceListStore store = new PreferenceListStore(
                            owner.chatList);
                    List
                            pending = new ArrayList();
                    // The stored "pending" list replaces the empty one; each entry is split on
                    // "|", with the number as its first field and a "+"-separated list of
                    // attachment file names as its fifth.
                    pending = store.getStringList("pending");
                    String[] splitNumber = ((SmsItem) ChatList.conversations.get(match)).number
                            .split(";");
                    
                    for ( int j = 0; j < pending.size(); j++ )
                    {
                        
                        String[] splitPending = ((String) pending.get(j))
                                .split("\\|");
                        
                        // Because && binds tighter than ||, a single number (no ";") is compared
                        // through AppUtils.isSameNumber, while a group such as "a;b" must equal
                        // the entry's number exactly.
                        if ( splitNumber.length == 1
                                && AppUtils.isSameNumber(splitPending[0], splitNumber[0]) || splitNumber.length > 1
                                && splitPending[0]
                                        .equals(((SmsItem) ChatList.conversations.get(match)).number) )
                        {
                            
                            AppUtils.logMessage("Pending trouvé");
                            String[] attachmentNames = splitPending[4]
                                    .split("\\+");
                            
                            for ( int k = 0; k < attachmentNames.length; k++ )
                            {
                                
                                // Each attachment file is deleted, then the Pending folder is
                                // removed if listing it gives an empty array; a null listing
                                // leaves the folder in place.
                                new File(WeezyService.getMessagingDir()
                                        + "/Pending/"
                                        + attachmentNames[k]).delete();
                                File pendingDir = new File(WeezyService.getMessagingDir()
                                        + "/Pending/");
                                File[] directoryList = pendingDir.listFiles();
                                
                                if ( directoryList != null
                                        && directoryList.length == 0 )
                                {
                                    pendingDir.delete();
                                }
                                
                            }
                            
                            pending.remove(j);
                            // the next entry has moved to index j
                            j--;
                            
                        }
                        
                    }
                    
                    // The trimmed list is written back once per conversation, after all of its
                    // entries are checked.
                    store.putStringList("pending", pending);
                    
                }
                
                // If ChatAdapter currently shows this thread, its thread id and address are
                // cleared so they no longer point at a deleted conversation.
                if ( ((SmsItem) ChatList.conversations.get(match)).text
                        .equals(ChatAdapter.threadId) )
                {
                    
                    ChatAdapter.threadId = null;
                    ChatAdapter.address = null;
                    
                }
                
                // getNumberKey turns the number into the int that is passed to cancelNotification
                // for this conversation.
                int numberKey = AppUtils.getNumberKey(((SmsItem) ChatList.conversations.get(match)).number);
                
                WeezyService.cancelNotification(owner.chatList, numberKey);
                
                Chat.removeThreadEntry(((SmsItem) ChatList.conversations.get(match)).text);
                
                // threadRef keeps the id for the AppDataStore call after the provider delete.
                String threadRef = ((SmsItem) ChatList.conversations.get(match)).text;
                
                // The provider delete runs only for a non-empty id, since the id becomes the last
                // segment of the conversations URI; the AppDataStore removal runs either way.
                if ( ((SmsItem) ChatList.conversations.get(match)).text != null
                        && !((SmsItem) ChatList.conversations.get(match)).text.equals("") )
                {
                    
                    owner.chatList
                            .getContentResolver()
                            .delete(Uri.parse("content://mms-sms/conversations/"
                                    + ((SmsItem) ChatList.conversations.get(match)).text),
                                    null,
                                    null);
                    
                }
                
                AppDataStore.removeConversation(owner.chatList, threadRef);
                
            }
            
        }
        
        // The in-memory list is trimmed by the finisher on the main thread, after every provider
        // and store delete above has run.
        owner.chatList.runOnUiThread(new RemovedConversationsFinisher(this,
                threads,
                removalProgress));
        
    }
    
}

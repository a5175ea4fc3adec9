/*
 * Runnable that, when run, starts a new thread running ContactsUpdater for the held ChatList, so
 * the contact refresh does not block the caller.
 */
package unnamed;

import com.sms.social.weezy.ChatList;

public final class ContactsUpdateLauncher
        implements
            Runnable
{
    
    final ChatList chatList;
    
    public ContactsUpdateLauncher(ChatList list)
    {
        chatList = list;
    }
    
    @Override
    public final void run()
    {
        
        new Thread(new ContactsUpdater(this)).start();
        
    }
    
}

/*
 * Reads the phone's contacts, saves them for the chat list through AppDataStore, then stores false
 * under "update_contact" once the save call returns.
 */
package unnamed;

final class ContactsUpdater
        implements
            Runnable
{
    
    private ContactsUpdateLauncher launcher;
    
    ContactsUpdater(ContactsUpdateLauncher contactsUpdateLauncher)
    {
        launcher = contactsUpdateLauncher;
    }
    
    @Override
    public final void run()
    {
        
        AppUtils.logMessage("Update contacts");
        AppDataStore.saveContacts(launcher.chatList,
                AppDataStore.loadPhoneContacts(launcher.chatList));
        AppDataStore.putBoolean2("update_contact", false);
        
    }
    
}

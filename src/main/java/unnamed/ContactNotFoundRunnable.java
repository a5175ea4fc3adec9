/*
 * Used when no contact number matches. It titles the chat with its raw address and shows the
 * add-contact icon as the up indicator. It records the thread with the address as the name and an
 * empty id and photo.
 */
package unnamed;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

final class ContactNotFoundRunnable
    implements Runnable
{

    private ContactLookupRunnable parent;

    ContactNotFoundRunnable(ContactLookupRunnable contactlookuprunnable)
    {
        parent = contactlookuprunnable;
    }

    public final void run()
    {
        Chat.setChatTitle(parent.chat, parent.chat.address, parent.chat.address);
        parent.chat.actionBar.setHomeAsUpIndicator(R.drawable.ic_add_contact);
        AppDataStore.setConversationContact(parent.chat, parent.chat.threadId, parent.chat.address, "", "");
    }
}

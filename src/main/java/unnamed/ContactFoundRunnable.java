/*
 * Applies a matched contact to the chat. It sets the title to the contact name with the address
 * and stores the contact id. It shows the contact photo as the up indicator, or the default
 * contact icon, and records name, id and photo URI for the thread.
 */
package unnamed;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

import java.util.List;

final class ContactFoundRunnable
    implements Runnable
{

    private ContactLookupRunnable parent;
    private final List contacts;
    private final int position;

    ContactFoundRunnable(ContactLookupRunnable contactlookuprunnable, List list, int i)
    {
        parent = contactlookuprunnable;
        contacts = list;
        position = i;
    }

    public final void run()
    {
        Chat.setChatTitle(parent.chat, ((Contact)contacts.get(position)).name, parent.chat.address);
        parent.chat.contactId = ((Contact)contacts.get(position)).id;
        // An empty photoUri uses the static icon instead of starting ActionBarIconLoader.
        if (!((Contact)contacts.get(position)).photoUri.equals(""))
        {
            (new ActionBarIconLoader(parent.chat, parent.chat.actionBar)).execute(new String[] {
                ((Contact)contacts.get(position)).photoUri
            });
        } else
        {
            parent.chat.actionBar.setHomeAsUpIndicator(R.drawable.ic_contact);
        }
        AppDataStore.setConversationContact(parent.chat, parent.chat.threadId, ((Contact)contacts.get(position)).name, ((Contact)contacts.get(position)).id, ((Contact)contacts.get(position)).photoUri);
    }
}

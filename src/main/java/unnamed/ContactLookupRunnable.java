/*
 * Reloads the phone contacts, saves them and clears the update_contact flag. It then scans the
 * list once, posting ContactFoundRunnable to the UI thread for the first contact whose number
 * matches chat.address, or ContactNotFoundRunnable when none does.
 */
package unnamed;

import com.sms.social.weezy.Chat;

import java.util.List;

public final class ContactLookupRunnable
    implements Runnable
{

    final Chat chat;

    public ContactLookupRunnable(Chat chat1)
    {
        chat = chat1;
    }

    public final void run()
    {
        List list = AppDataStore.loadPhoneContacts(chat);
        AppDataStore.saveContacts(chat, list);
        AppDataStore.putBoolean2("update_contact", false);
        int i = 0;
        do
        {
            if (i >= list.size())
            {
                break;
            }
            if (AppUtils.isSameNumber(chat.address, ((Contact)list.get(i)).number))
            {
                chat.runOnUiThread(new ContactFoundRunnable(this, list, i));
                break;
            }
            // Not-found is posted only after the last entry is checked; with an empty list nothing
            // is posted.
            if (i == list.size() - 1)
            {
                chat.runOnUiThread(new ContactNotFoundRunnable(this));
            }
            i++;
        } while (true);
    }
}

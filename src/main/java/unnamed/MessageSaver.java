/*
 * A Runnable that appends a sent message to the conversation list and saves the list. It loads the
 * stored contacts; a matching contact supplies the name, number, photo and id. Otherwise, or when
 * there are no contacts, the raw address is used with an empty photo and id. Each item gets a
 * fresh thread id and the current time.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.ChatList;

import java.util.List;

/** Saves message onto the system */
public final class MessageSaver implements Runnable 
{
	private final Context context;
	private final String address;
	private final List chatItems;
	private final String body;
	
	public MessageSaver(final Context context, final String address, final List chatItems, final String body) 
	{
		this.context = context;
		this.address = address;
		this.chatItems = chatItems;
		this.body = body;
	}
	
	/** Saves message onto the system */
    @Override
    public final void run() 
    {
    	final List contacts = AppDataStore.loadContacts(context);

    	// With no contacts loaded the loop never runs, so the raw address is added here.
    	if(contacts.isEmpty())
    	{
    		chatItems.add(new SmsItem(address, ChatList.getNewThreadId(context), address, System.currentTimeMillis(), body,false, true, "",""));
    	}
    	// The no-match item is added only once the last contact has been checked without a match.
    	// A match breaks out first, so each run adds exactly one item.
    	for(int j = 0; j < contacts.size(); j++)
		{
    		if(AppUtils.isSameNumber(address, ((Contact) contacts.get(j)).number))
    		{
    			chatItems.add(new SmsItem(((Contact) contacts.get(j)).name, ChatList.getNewThreadId(context), ((Contact) contacts.get(j)).number, System.currentTimeMillis(), body,false, true, ((Contact) contacts.get(j)).photoUri,  ((Contact) contacts.get(j)).id));
    			break;
    		}
    		else if(j == contacts.size() - 1)
    		{
    			chatItems.add(new SmsItem(address, ChatList.getNewThreadId(context), address, System.currentTimeMillis(), body,false, true, "",""));
    		}
		}
    	// Saving comes after the add, so the stored list includes the new item.
    	AppDataStore.saveConversations(context, chatItems);
    }
}

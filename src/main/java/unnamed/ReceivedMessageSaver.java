package unnamed;

import android.content.Context;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.broadcast.MmsReceiver;
import com.sms.social.weezy.broadcast.SmsReceiver;

import java.util.List;

/** Saves the message onto the phone */
public final class ReceivedMessageSaver implements Runnable 
{
	private final Context context;
	private final List chatItems;
	private final String address;
	private final String body;
	private final boolean isMms;
	
	public ReceivedMessageSaver(final Context context, final List chatItems, final String address, final String body, final boolean isMms) 
	{
		this.context = context;
		this.chatItems = chatItems;
		this.address = address;
		this.body = body;
		this.isMms = isMms;
	}
	
	@Override
	public final void run() 
	{
		try
		{
			// Load the contacts to match the sender
			final List contacts = AppDataStore.loadContacts(context);
			// j is reused: after the search it indexes the new item that the notification uses.
			int j = 0;
			String temp_thread_id = "";
			
			// Try up to ten times, half a second apart, to get a thread id
			// that no stored conversation uses yet
			for(int i = 0; i < 10; i++)
			{
				AppUtils.logMessage("New Thread Id - i: " + i);
				// If all ten tries collide, the last id fetched is used anyway.
				temp_thread_id = ChatList.getNewThreadId(context);
				boolean keep_trying = false;
				for(j = 0; j < chatItems.size(); j++)
				{
					// Compare the thread id with the list of threads, we need a thread_id that is unique
					if(((SmsItem) chatItems.get(j)).text.equals(temp_thread_id))
					{
						// Already in use, keep trying
						keep_trying = true;
						break;
					}
				}
				
				// Unused thread id found, move on
				if (!keep_trying)
				{
					break;
				}
				else
				{
					try 
					{
						Thread.sleep(500);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
			
			// A contact with the same number supplies the name, photo and contact id. Otherwise
			// the address is used as the name, added once after the last contact is checked.
			if(contacts.size() > 0)
			{
				for(int i = 0; i < contacts.size(); i++)
				{
					if(AppUtils.isSameNumber(address, ((Contact) contacts.get(i)).number))
					{
						chatItems.add(new SmsItem(((Contact) contacts.get(i)).name, temp_thread_id, ((Contact) contacts.get(i)).number, System.currentTimeMillis(), body, false, false, ((Contact) contacts.get(i)).photoUri, ((Contact) contacts.get(i)).id));
						j = chatItems.size() - 1;
						break;
					}
					else if(i == contacts.size() - 1)
					{
						chatItems.add(new SmsItem(address, temp_thread_id, address, System.currentTimeMillis(), body, false, false, "", ""));
						j = chatItems.size() - 1;
					}
				}
			}
			else
			{
				chatItems.add(new SmsItem(address, temp_thread_id, address, System.currentTimeMillis(), body, false, false, "", ""));
				j = chatItems.size() - 1;
			}
			
			// The notification is shown before saving. Any exception is printed and ends the run.
			if(!isMms)
			{
				SmsReceiver.notifyIncomingMessage(context, (SmsItem) chatItems.get(j), body,false);
			}
			else
			{
				MmsReceiver.showNotification(context, (SmsItem) chatItems.get(j), body);
			}
			
			// Save the conversations
			AppDataStore.saveConversations(context, chatItems);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

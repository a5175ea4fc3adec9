/*
 * A Runnable that appends an outgoing message item and then saves the whole list. The item uses
 * the address, a fresh thread id, the given name and body, the current time, and an empty photo
 * and id.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.ChatList;

import java.util.List;

/** Saves an outgoing message to the stored conversations. */
public final class OutgoingMessageSaver implements Runnable 
{
	private final List chatItems;
	private final String address;
	private final Context context;
	private final String name;
	private final String body;
	
	public OutgoingMessageSaver(final List chatItems, final String address, final Context context, final String name, final String body) 
	{
		this.chatItems = chatItems;
		this.address = address;
		this.context = context;
		this.name = name;
		this.body = body;
	}
	
	@Override
	public final void run() 
	{
		chatItems.add(new SmsItem(address, ChatList.getNewThreadId(context), name, System.currentTimeMillis(), body,true, true, "",""));
		// Saving must follow the add so that the stored conversations include this item.
		AppDataStore.saveConversations(context, chatItems);
	}
}

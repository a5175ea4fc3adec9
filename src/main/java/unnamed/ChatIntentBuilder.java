/*
 * Appends one new thread entry for an address to the caller's list, fills the chat intent from
 * that entry and passes the intent to the service's notifyMms. The stored contacts are searched
 * for a number that AppUtils.isSameNumber matches to the address. A match gives an entry with the
 * contact's name, number, photo and id. Otherwise the address serves as both name and number and
 * the photo and id are empty. The list passed in is changed in place.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.WeezyService;

import java.util.List;

public final class ChatIntentBuilder implements Runnable {

	public ChatIntentBuilder(Context ctx, String number, List threadList, Intent chatIntent) {
		context = ctx;
		address = number;
		threads = threadList;
		intent = chatIntent;
	}

	@Override
	public final void run() {
		int position = 0;
		List contacts = AppDataStore.loadContacts(context);
		if(contacts.size() > 0) {
			for(int i = 0; i < contacts.size(); i++) {
				if(AppUtils.isSameNumber(address, ((Contact) contacts.get(i)).number)) {
					threads.add(new SmsItem(((Contact) contacts.get(i)).name,
                            ChatList.getNewThreadId(context), ((Contact) contacts.get(i)).number,
							System.currentTimeMillis(), "", false, false, ((Contact) contacts.get(i)).photoUri, ((Contact) contacts.get(i)).id));
					// position records the appended entry, the last one in the list, for the
					// extras below.
					position = threads.size() - 1;
					break;
				}
				// The fallback is added only when the final contact is reached without a match, so
				// each run appends exactly one entry.
				if(i == contacts.size() - 1) {
					threads.add(new SmsItem(address,
							ChatList.getNewThreadId(context), address,
							System.currentTimeMillis(), "", false, false, "", ""));
					position = position = threads.size() - 1;
				}
			}

		} else {
			threads.add(new SmsItem(address,
					ChatList.getNewThreadId(context), address,
					System.currentTimeMillis(), "", false, false, "", ""));
			position = threads.size() - 1;
		}

		// Extras are copied from the appended entry; the keys do not share the SmsItem field
		// names, so check each pairing before renaming either side.
		intent.putExtra("thread_id", ((SmsItem) threads.get(position)).text);
		intent.putExtra("name", ((SmsItem) threads.get(position)).name);
		intent.putExtra("isGroup", ((SmsItem) threads.get(position)).isRead);
		intent.putExtra("address", ((SmsItem) threads.get(position)).number);
		intent.putExtra("contact_id", ((SmsItem) threads.get(position)).photoUri);
		intent.putExtra("photo", ((SmsItem) threads.get(position)).contactName);

		// isReply is true only when the stored number holds no letter, as judged by
		// AppUtils.containsLetter; a sender given as a name with letters gets false.
		if(!AppUtils.containsLetter(((SmsItem) threads.get(position)).number)) {
			intent.putExtra("isReply", true);
		} else {
			intent.putExtra("isReply", false);
		}

		WeezyService.notifyMms(context, intent, ((SmsItem) threads.get(position)).name, ((SmsItem) threads.get(position)).number, ((SmsItem) threads.get(position)).text);
	}

	private final Context context;
	private final String address;
	private final List threads;
	private final Intent intent;
}

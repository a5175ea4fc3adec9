/*
 * Deletes the selected messages on a background thread, then posts RemoveMessagesUiTask to update
 * the lists on the UI thread. Each id is matched against message titles, searching from the end of
 * ChatAdapter.messages. A disabled entry only has its pending files removed. An enabled one is
 * deleted from the SMS or MMS provider by its title, chosen by its repeat value.
 */
package unnamed;

import android.net.Uri;

import java.util.List;

final class RemoveMessagesTask implements Runnable {
	private final List idList;

	RemoveMessagesTask(ChatAdapter itsHost, List idL) {
		host = itsHost;
		idList = idL;
	}

	@Override
	public final void run() {
		for(int j = 0; j < idList.size(); j++) {
			AppUtils.logMessage("removeMultipleMsg - idList j: " + j);

			// -9999 marks an id that is not in the conversation
			int fullIndex = -9999;
			// Searching from the end means that when titles repeat, the last message with that
			// title is the one acted on.
			int i = ChatAdapter.messages.size() - 1;
			while(i >= 0) {
				if((ChatAdapter.messages.get(i)).title.equals(idList.get(j))) {
					fullIndex = i;
					break;
				}

				i--;
			}

			if(fullIndex != -9999) {
				if(!((ScheduledMessage) ChatAdapter.messages.get(fullIndex)).enabled) {
					host.removePendingFiles(fullIndex);
				} else {
					// Repeat 1 or 2 deletes from the SMS provider and 3 to 7 from the MMS
					// provider; any other value, or an empty or null title, deletes nothing.
					int type = (ChatAdapter.messages.get(fullIndex)).repeat;
					if(type == 1 || type == 2) {
                        if(!((ChatAdapter.messages.get(fullIndex)).title == null) && !(ChatAdapter.messages.get(fullIndex)).title.equals("")) {
						host.chat.getContentResolver().delete(Uri.parse(new StringBuilder("content://sms/").append((ChatAdapter.messages.get(fullIndex)).title).toString()), null, null);
						}
					} else if(type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                        if(!((ChatAdapter.messages.get(fullIndex)).title == null) && !(ChatAdapter.messages.get(fullIndex)).title.equals("")) {
						host.chat.getContentResolver().delete(Uri.parse(new StringBuilder("content://mms/").append((ChatAdapter.messages.get(fullIndex)).title).toString()), null, null);
                        }
					}
				}
			}
		}

		// The list changes are posted to the UI thread with the same ids, after all provider
		// deletes are done.
		host.chat.runOnUiThread(new RemoveMessagesUiTask(this, idList));
		return;
	}

	final ChatAdapter host;
}

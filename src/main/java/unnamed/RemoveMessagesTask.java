package unnamed;

import android.net.Uri;

import java.util.List;

/**
 * Background step of message removal. It deletes the provider rows, then hands the same ids to the
 * UI thread to update the lists.
 */
final class RemoveMessagesTask implements Runnable {
	private final List idList;

	RemoveMessagesTask(ChatAdapter itsHost, List idL) {
		host = itsHost;
		idList = idL;
	}

	@Override
	public final void run() {
		for(int j = 0; j < idList.size(); j++) {
			Utils.log("removeMultipleMsg - idList j: " + j);

			// -9999 marks an id that is not in the conversation
			int fullIndex = -9999;
			// Searches from the newest end, so if an id repeats, the match at the highest index is
			// used.
			int i = ChatAdapter.messages.size() - 1;
			while(i >= 0) {
				if((ChatAdapter.messages.get(i)).messageId.equals(idList.get(j))) {
					fullIndex = i;
					break;
				}

				i--;
			}

			if(fullIndex != -9999) {
				if(!((ChatMessage) host.getVisibleMessages().get(fullIndex)).pending) {
					host.removePendingFiles(fullIndex);
				} else {
					int type = (host.getVisibleMessages().get(fullIndex)).type;
					// Types 1 and 2 map to the SMS provider and types 3 to 7 to MMS. Any other
					// type deletes nothing.
					if(type == 1 || type == 2) {
                        // A null or empty id has no provider row, so nothing is deleted.
                        if(!((host.getVisibleMessages().get(fullIndex)).messageId == null) && !(host.getVisibleMessages().get(fullIndex)).messageId.equals("")) {
						host.chat.getContentResolver().delete(Uri.parse(new StringBuilder("content://sms/").append((host.getVisibleMessages().get(fullIndex)).messageId).toString()), null, null);
						}
					} else if(type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                        if(!((host.getVisibleMessages().get(fullIndex)).messageId == null) && !(host.getVisibleMessages().get(fullIndex)).messageId.equals("")) {
						host.chat.getContentResolver().delete(Uri.parse(new StringBuilder("content://mms/").append((host.getVisibleMessages().get(fullIndex)).messageId).toString()), null, null);
                        }
					}
				}
			}
		}

		// List edits happen on the UI thread, after every delete here has run.
		host.chat.runOnUiThread(new RemoveMessagesUiTask(this, idList));
		return;
	}

	final ChatAdapter host;
}

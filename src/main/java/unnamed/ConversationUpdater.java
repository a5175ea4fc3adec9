/*
 * Stores a preview string for the chat's thread from its last messages, then posts
 * ConversationFinisher to the UI thread.
 */
package unnamed;

/*
 
 	Tasks for when updating conversation

*/

final class ConversationUpdater implements Runnable {
	
	final ChatAdapter adapter;
	
	ConversationUpdater(ChatAdapter adapter) {
		this.adapter = adapter;
	}


	@Override
	public void run() {
		String str = "";
		if (adapter.getCount() > 0) {
			str = ((ScheduledMessage)ChatAdapter.messages.get(adapter.getCount() - 1)).sender;
		}
		// The last message's sender is used unless it is empty or has repeat 7. In that case the
		// second-to-last is tried, falling back to "MMS", and with one or no messages the value is
		// "". With zero messages str stays "", so the || short-circuits and index -1 is never
		// read.
		if ((str.equals("")) || (((ScheduledMessage)ChatAdapter.messages.get(adapter.getCount() - 1)).repeat == 7)) {
			str = "";
			if (adapter.getCount() > 1) {
				str = ((ScheduledMessage)ChatAdapter.messages.get(adapter.getCount() - 2)).sender;
				if ((str.equals("")) || (((ScheduledMessage)ChatAdapter.messages.get(adapter.getCount() - 2)).repeat == 7))
					str = "MMS";
			}
			AppDataStore.setConversationBody(adapter.chat, adapter.chat.threadId, str);
		}
		else {
			AppDataStore.setConversationBody(adapter.chat, adapter.chat.threadId, str);
		}
		adapter.chat.runOnUiThread(new ConversationFinisher(this));
	}

}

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
			str = ((ChatMessage)ChatAdapter.messages.get(adapter.getCount() - 1)).body;
		}
		if ((str.equals("")) || (((ChatMessage)ChatAdapter.messages.get(adapter.getCount() - 1)).type == 7)) {
			str = "";
			if (adapter.getCount() > 1) {
				str = ((ChatMessage)ChatAdapter.messages.get(adapter.getCount() - 2)).body;
				if ((str.equals("")) || (((ChatMessage)ChatAdapter.messages.get(adapter.getCount() - 2)).type == 7))
					str = "MMS";
			}
			AppDataStore.setConversationBody(adapter.chat, adapter.chat.threadId, str);
		}
		else {
			AppDataStore.setConversationBody(adapter.chat, adapter.chat.threadId, str);
		}
		// Finishing is checked on the UI thread after the preview is saved.
		adapter.chat.runOnUiThread(new ConversationFinisher(this));
	}

}

/*
 * Posted to the UI thread by ConversationUpdater; it finishes the chat activity when the adapter
 * holds no messages.
 */
package unnamed;

/*

 	Tasks for when finish conversation

*/

final class ConversationFinisher implements Runnable {
	
	private ConversationUpdater updater;
	
	ConversationFinisher(ConversationUpdater updater) {
		this.updater = updater;
	}


	@Override
	public void run() {
		if (updater.adapter.getCount() == 0)
			updater.adapter.chat.finish();
		
	}

}

/*
 * Runs after a deletion and saves the newest remaining message's sender text as the conversation
 * body for QuickReply.threadId. It reaches the adapter through the chain of parent fields. Nothing
 * is saved when the list is empty or that text is empty.
 */
package unnamed;

import com.sms.social.weezy.QuickReply;

final class RefreshLastMessageTask implements Runnable { //Refresh last Message
	private DeleteAnimationListener2 parent;
	
	RefreshLastMessageTask(DeleteAnimationListener2 parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		String lastBody = "";
		if (this.parent.parent.parent.adapter.getCount() > 0) {
			lastBody = ((ScheduledMessage)this.parent.parent.parent.adapter.messages.get(this.parent.parent.parent.adapter.getCount() - 1)).sender;
		}
		if (!lastBody.equals("")) {
			AppDataStore.setConversationBody(this.parent.parent.parent.adapter.reply, QuickReply.threadId, lastBody);
		}
	}
}

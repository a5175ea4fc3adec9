/*
 * Runs after an MMS send. With an adapter, the message at the given index gets the passed id as
 * title and animated id, is marked sent, disabled and stamped with the passed time, and the list
 * is redrawn. The conversation summary is then updated from the last message's body, or "MMS" when
 * that body is empty. Without an adapter, the summary is set to "MMS" unless returnDate is -6 or
 * -5.
 */
package unnamed;

final class MmsSentTask implements Runnable {
	private final String address;
	private final int position;
	private final long id;

	MmsSentTask(MmsSmsSender manager, String messageId, int messagePosition, long messageDate) {
		sender = manager;
		address = messageId;
		position = messagePosition;
		id = messageDate;
	}

	@Override
	public final void run() {
		if(sender.adapter != null) {
			sender.adapter.animatedMessageId = address;
			(ChatAdapter.messages.get(position)).title = address;
			(ChatAdapter.messages.get(position)).sent = true;
			(ChatAdapter.messages.get(position)).enabled = false;
			(ChatAdapter.messages.get(position)).timestamp = id;
			sender.adapter.notifyDataSetChanged();
            // The index is the adapter's count minus one, which is the last message when the
            // adapter shows the whole list.
            String body = (ChatAdapter.messages.get(sender.adapter.getCount() - 1)).body;
            if(body.equals(""))
                body = "MMS";
			AppDataStore.updateConversationForAddress(sender.context, sender.subject, body);
			AppUtils.logMessage("MMS envoy\u00e9 trouv\u00e9");
		} else if(sender.returnDate != -6 && sender.returnDate != -5) {
			AppDataStore.updateConversationForAddress(sender.context, sender.subject, "MMS");
		}
	}

	private MmsSmsSender sender;
}

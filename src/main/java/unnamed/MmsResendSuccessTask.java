/*
 * After a resend, marks the message at a given index in ChatAdapter.messages as sent, when the
 * sender still has an adapter. The message's title and the adapter's animated id become the
 * sender's returnDate as text, the message is disabled and given the passed time, and the list is
 * redrawn.
 */
package unnamed;

final class MmsResendSuccessTask implements Runnable {
	private final int position;
	private final long id;

	/**
	 * position is used as given, so it must still point at the same message when this runs.
	 */
	MmsResendSuccessTask(MmsSmsSender manager, int messagePosition, long messageDate) {
		sender = manager;
		position = messagePosition;
		id = messageDate;
	}

	@Override
	public final void run() {
		if(sender.adapter != null) {
			sender.adapter.animatedMessageId = String.valueOf(sender.returnDate);
			(ChatAdapter.messages.get(position)).title = String.valueOf(sender.returnDate);
			(ChatAdapter.messages.get(position)).sent = true;
			(ChatAdapter.messages.get(position)).enabled = false;
			(ChatAdapter.messages.get(position)).timestamp = id;
			sender.adapter.notifyDataSetChanged();
			AppUtils.logMessage("MMS renvoy\u00e9 trouv\u00e9");
		}
	}

	private MmsSmsSender sender;
}

/*
 * Calls the sender's postSendTask again with its stored context, handler, subject, attachments,
 * body and adapter. The last argument is returnDate when that is -6 or -5, and the id given here
 * otherwise.
 */
package unnamed;

final class MmsRetryTask implements Runnable {
	private final long id;

	MmsRetryTask(MmsSmsSender manager, long retryId) {
		sender = manager;
		id = retryId;
	}

	@Override
	public final void run() {

		if(sender.returnDate == -6 || sender.returnDate == -5) {
			sender.postSendTask(sender.context, sender.handler, sender.subject, sender.attachments, sender.messageBody, sender.adapter, sender.returnDate);
		} else {
			sender.postSendTask(sender.context, sender.handler, sender.subject, sender.attachments, sender.messageBody, sender.adapter, id);
		}

	}
	
	private MmsSmsSender sender;

}

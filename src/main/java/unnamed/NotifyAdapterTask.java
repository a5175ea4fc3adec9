/*
 * Delayed task that tells the receiver's chat message adapter that its data changed.
 */
package unnamed;

final class NotifyAdapterTask implements Runnable {

	private MmsReceiver2 receiver;

	NotifyAdapterTask(final MmsReceiver2 mr2) {

		receiver = mr2;
	}

	@Override
	public final void run() {

		receiver.chat.messageAdapter.notifyDataSetChanged();
	}
}

/*
 * Delayed task that sets the chat's send progress bar back to zero.
 */
package unnamed;

final class ResetProgressTask implements Runnable {

	private SmsStatusReceiver receiver;

	ResetProgressTask(final SmsStatusReceiver ssr) {

		receiver = ssr;
	}

	@Override
	public final void run() {

		receiver.chat.sendProgress.setProgress(0);
	}
}

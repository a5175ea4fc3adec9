/*
 * Delayed task posted after a generic or null-PDU send failure. It re-enables the row at the
 * stored position and, when a current thread id is set, logs it and stores it as that row's title.
 */
package unnamed;

import com.sms.social.weezy.Chat;

final class GenericErrorUpdater implements Runnable {

	private final int index;

	GenericErrorUpdater(final SmsStatusReceiver ssr, final int position) {

		index = position;
	}

	@Override
	public final void run() {

		if (Chat.currentThreadId != null) {

			String message = "genericErrorId: " + Chat.currentThreadId;
			AppUtils.logMessage(message);

			ChatAdapter.messages.get(index).title = Chat.currentThreadId;
		}

		ChatAdapter.messages.get(index).enabled = true;
	}
}

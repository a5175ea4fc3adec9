/*
 * Runnable that cancels notification -39 through WeezyService; SmsSentReceiver2 posts it with a
 * ten-second delay after a send completes.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.WeezyService;

final class DelayedNotificationCancel implements Runnable {
	private final Context context;

	DelayedNotificationCancel(final SmsSentReceiver2 receiver, final Context context) {
		this.context = context;
	}

	@Override public final void run() {
		WeezyService.cancelNotification(context, -39);
	}
}

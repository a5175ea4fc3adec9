/*
 * Runnable that cancels one notification, chosen by the id given at construction, through
 * WeezyService, so a cancel can be posted to a Handler.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.WeezyService;

public final class NotificationIdCanceller implements Runnable {
	private final Context context;
	private final int notificationId;

	public NotificationIdCanceller(final Context context, final int notificationId) {
		this.context = context;
		this.notificationId = notificationId;
	}

	@Override public final void run() {
		WeezyService.cancelNotification(context, notificationId);
	}
}

/*
 * Cancels the notification with id -10 through the service's notification manager.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

public final class NotificationCanceller implements Runnable {

	@Override
	public final void run() {
		WeezyService.getNotificationManager().cancel(-10);
	}
}

/*
 * Calls the service's cancelTaggedNotification with the context, name and mode captured at
 * construction, so that the call can be posted to a handler or thread later.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.WeezyService;

public final class ServiceCommandTask implements Runnable {

	public ServiceCommandTask(Context ctx, String notificationName, int notificationMode) {
		context = ctx;
		name = notificationName;
		mode = notificationMode;
	}

	@Override
	public final void run() {
		WeezyService.cancelTaggedNotification(context, name, mode);
	}

	private final Context context;
	private final String name;
	private final int mode;
}

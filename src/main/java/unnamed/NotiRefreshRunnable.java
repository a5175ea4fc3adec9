/*
 * Runnable that asks the notification list screen's theme helper to hide the ad when run.
 */
package unnamed;

import com.sms.social.weezy.NotiMessageList;

public final class NotiRefreshRunnable implements Runnable {

	private NotiMessageList callback;

	public NotiRefreshRunnable(NotiMessageList callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.themeHelper.hideAd();
	}
}

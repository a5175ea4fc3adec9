package unnamed;

import com.sms.social.weezy.RecentActivities;

/**
 * Reloads the recent activities off the UI thread when the screen comes back.
 */
public final class RestartRunnable implements Runnable {
	final RecentActivities activities;

	public RestartRunnable(RecentActivities activities) {
		this.activities = activities;
	}

	@Override
	public final void run() {
		new Thread(new ChatListHolder(this)).start();
	}
}

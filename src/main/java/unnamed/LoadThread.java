package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.RecentActivities;

/**
 * Loads the recent activities on a background thread, then hands the adapter to the list on the UI
 * thread.
 */
public final class LoadThread extends Thread {

	RecentActivities activities;
	private final ProgressDialog dialog;

	public LoadThread(RecentActivities activities, ProgressDialog dialog) {
		super();
		this.activities = activities;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		activities.runOnUiThread(new ActivitiesDialogShower(this, dialog));

		// The adapter posts its item list to the UI thread itself, before the task below runs.
		final ActivitiesAdapter adapter = new ActivitiesAdapter(activities);

		activities.runOnUiThread(new ActivitiesLoadedTask(this, adapter, dialog));
	}
}

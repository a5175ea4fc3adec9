package unnamed;

import android.app.ProgressDialog;

/**
 * Sets the loaded adapter on the recent activities list and closes the loading dialog.
 */
final class ActivitiesLoadedTask implements Runnable {
	private LoadThread loader;
	private final ActivitiesAdapter adapter;
	private final ProgressDialog dialog;

	ActivitiesLoadedTask(LoadThread loader, ActivitiesAdapter adapter, ProgressDialog dialog) {
		this.loader = loader;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		loader.activities.activityAdapter = adapter;
		loader.activities.listView.setAdapter(adapter);
		loader.activities.slidingMenu.initMenu();
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

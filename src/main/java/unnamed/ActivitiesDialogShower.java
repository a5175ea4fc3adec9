package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

/**
 * Shows the non-cancellable loading dialog of the recent activities; posted to the UI thread.
 */
final class ActivitiesDialogShower implements Runnable {
	private LoadThread loader;
	private final ProgressDialog dialog;

	ActivitiesDialogShower(LoadThread loader, ProgressDialog dialog) {
		this.loader = loader;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.setMessage(loader.activities.getString(R.string.loading));
		dialog.setCancelable(false);
		dialog.show();
	}
}

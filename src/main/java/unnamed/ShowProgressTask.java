/*
 * Run on the UI thread by ProfileCreateThread before any writing. It shows the indeterminate,
 * non-cancelable progress dialog that FinishProfileTask later dismisses.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class ShowProgressTask implements Runnable {
	private ProfileCreateThread thread;
	private final ProgressDialog dialog;

	ShowProgressTask(ProfileCreateThread th, ProgressDialog dlg) {
		thread = th;
		dialog = dlg;
	}

	@Override
	public final void run() {
		dialog.setMessage(thread.listener.parent.assistant.getString(R.string.creating_social_page));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
	}
}

/*
 * Shows the non-cancelable, indeterminate making-MMS progress dialog for MmsBuilderThread on the
 * UI thread. Any exception while setting the dialog up or showing it is printed, and the dialog is
 * then not shown.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class ShowMakingMmsRunnable implements Runnable {
	private MmsBuilderThread mmsThread;
	private final ProgressDialog dialog;
	
	ShowMakingMmsRunnable(MmsBuilderThread mms, ProgressDialog dialog) {
		this.mmsThread = mms;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		try {
			this.dialog.setMessage(this.mmsThread.sender.context.getString(R.string.making_mms));
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			this.dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Shows the given progress dialog on the UI thread as an indeterminate, non-cancelable spinner
 * with the making-MMS text while MmsCompressor works; MmsSendRunnable later dismisses it.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class MmsProgressRunnable implements Runnable {

	private MmsCompressor owner;
	private final ProgressDialog progressDialog;

	MmsProgressRunnable(MmsCompressor owner, ProgressDialog progressDialog) {
		this.owner = owner;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		progressDialog.setMessage(owner.chat.getString(R.string.making_mms));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}

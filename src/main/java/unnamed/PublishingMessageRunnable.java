/*
 * Runs on the UI thread as publishing starts, showing the shared progress dialog with the
 * publishing text as an indeterminate, non-cancellable spinner until the finish step dismisses it.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class PublishingMessageRunnable implements Runnable {

	private final ProgressDialog progressDialog;
	private PublishThread publisher;

	PublishingMessageRunnable(PublishThread publisher, ProgressDialog progressDialog) {
		this.publisher = publisher;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		progressDialog.setMessage(publisher.main.getString(R.string.publishing));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}

/*
 * Shows the non-cancelable, indeterminate loading dialog on the UI thread while PreviewThread
 * builds the preview; UpdatePreviewRunnable dismisses it. Unlike the MMS dialog, exceptions here
 * are not caught.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class ShowProgressRunnable implements Runnable {
	private PreviewThread previewThread;
	private final ProgressDialog dialog;
	
	ShowProgressRunnable(PreviewThread preview, ProgressDialog dialog) {
		this.previewThread = preview;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		this.dialog.setMessage(this.previewThread.clickListener.sender.context.getString(R.string.loading));
		this.dialog.setIndeterminate(true);
		this.dialog.setCancelable(false);
		this.dialog.show();
	}
}

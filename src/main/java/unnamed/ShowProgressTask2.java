/*
 * Runs on the UI thread for MediaUploadThread. It sets the dialog to an indeterminate,
 * non-cancelable "publishing" message and shows it; UploadFinishTask dismisses it later.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class ShowProgressTask2 implements Runnable
{
	private MediaUploadThread task;

	private final ProgressDialog dialog;

	ShowProgressTask2(MediaUploadThread task, ProgressDialog dialog)
	{
		this.task = task;

		this.dialog = dialog;
	} 

	public final void run()
	{
		this.dialog.setMessage(this.task.page.getString(R.string.publishing));
		this.dialog.setIndeterminate(true);
		this.dialog.setCancelable(false);
		this.dialog.show();
	}
}

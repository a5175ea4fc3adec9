/*
 * First UI-thread step of an MMS build. It shows a blocking progress dialog and, on newer
 * platforms, a one-time warning that mobile data must be on.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Build;

import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

final class MobileDataWarningRunnable implements Runnable {
	private MmsBuildThread mmsThread;

	private final ProgressDialog progressDialog;

	MobileDataWarningRunnable(final MmsBuildThread thread,
			final ProgressDialog progressDialog) {
		this.mmsThread = thread;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		// The background thread posts this runnable so that these dialog calls run on the UI
		// thread. The dialog cannot be cancelled, and MmsSendRunnable2 closes it.
		this.progressDialog.setMessage(this.mmsThread.activity
				.getString(R.string.making_mms));
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();

		// The warning applies only from API 21 on.
		if (Build.VERSION.SDK_INT >= 21) {
			// Lollipop and above
			if (!ScheduledMessageList.isReady()) {
				final CustomDialogBuilder mobileDataWarningDialog = new CustomDialogBuilder(
						this.mmsThread.activity,
						android.R.drawable.ic_dialog_info,
						this.mmsThread.activity
								.getString(R.string.mobile_data),
						this.mmsThread.activity
								.getString(R.string.data_must_be_enabled_when_sending),
						this.mmsThread.activity.themeColor, (byte) 0);
	
				mobileDataWarningDialog.setPositiveButton(
						this.mmsThread.activity.getString(R.string.ok),
						null);
				mobileDataWarningDialog.showDialog();
	
				ScheduledMessageList.markReady(true);
			}
		}
	}
}

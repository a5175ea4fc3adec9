/*
 * Final UI-thread step of an MMS build. It saves the built parts as a scheduled MMS if the build
 * succeeded, then closes the progress dialog.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.ScheduledMessageList;

final class MmsSendRunnable2 implements Runnable {
	private MmsBuildThread mmsThread;

	private final MmsPart[] parts;

	private final String number;

	private final String text;

	private final ProgressDialog progressDialog;

	MmsSendRunnable2(final MmsBuildThread mmsBuildThread,
			final MmsPart[] parts, final String number,
			final String text, final ProgressDialog progressDialog) {
		this.mmsThread = mmsBuildThread;
		this.parts = parts;
		this.number = number;
		this.text = text;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		// The build thread clears sending on any failure, so in that case nothing is saved.
		if (this.mmsThread.activity.sending) {
			ScheduledMessageList.saveScheduledMms(
					this.mmsThread.activity, this.parts,
					this.number, this.text);
		}

		// Outside the if, so the progress dialog closes after both success and failure.
		this.progressDialog.dismiss();
	}

}

/*
 * Runnable that shows a short too-many-attachments toast on the build thread's activity.
 */
package unnamed;

import android.widget.Toast;

import com.sms.social.weezy.R;

final class TooManyAttachmentsToast2 implements Runnable {
	private MmsBuildThread mmsThread;

	TooManyAttachmentsToast2(final MmsBuildThread thread) {
		this.mmsThread = thread;
	}

	@Override
	public final void run() {
		Toast.makeText(
				this.mmsThread.activity,
				this.mmsThread.activity
						.getString(R.string.too_many_attachments),
				Toast.LENGTH_SHORT).show();
	}
}

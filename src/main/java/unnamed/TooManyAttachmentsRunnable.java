/*
 * Shows a short too-many-attachments toast. MmsBuilderThread posts it when a JPEG still exceeds
 * its share of the MMS size at quality 10.
 */
package unnamed;

import android.widget.Toast;

import com.sms.social.weezy.R;

final class TooManyAttachmentsRunnable implements Runnable {
	private MmsBuilderThread mmsThread;

	TooManyAttachmentsRunnable(MmsBuilderThread mms) {
		this.mmsThread = mms;
	}
	
	@Override
	public final void run() {
		Toast.makeText(this.mmsThread.sender.context, 
				this.mmsThread.sender.context.getString(R.string.too_many_attachments), Toast.LENGTH_SHORT).show();
	}
}

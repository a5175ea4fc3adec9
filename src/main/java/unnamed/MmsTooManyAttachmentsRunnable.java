/*
 * Shows a short toast that the MMS was not sent for too many attachments. MmsCompressor posts it
 * when a compressed photo still exceeds its share of the size limit.
 */
package unnamed;

import android.widget.Toast;

import com.sms.social.weezy.R;

final class MmsTooManyAttachmentsRunnable implements Runnable {

	private MmsCompressor owner;
	
	MmsTooManyAttachmentsRunnable(MmsCompressor owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.chat, owner.chat.getString(
				R.string.mms_not_sent_too_many_attachments),
				Toast.LENGTH_SHORT).show();
	}
}

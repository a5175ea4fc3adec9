/*
 * Runs on the UI thread after PreviewThread has built the message, and switches the dialog into
 * its sending state.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.TextView;

import com.sms.social.weezy.R;

final class UpdatePreviewRunnable implements Runnable {
	private PreviewThread previewThread;
	private final TextView infoText;
	private final String number;
	private final Button sendButton;
	private final ProgressDialog dialog;
	
	UpdatePreviewRunnable(PreviewThread preview, TextView infoText, String number, Button sendButton, ProgressDialog dialog) {
		this.previewThread = preview;
		this.infoText = infoText;
		this.number = number;
		this.sendButton = sendButton;
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		// The count is the number of SMS parts that SmsManager splits the message into; it also
		// sets the estimated send time for the number.
		int parts = SmsManager.getDefault().divideMessage(previewThread.clickListener.sender.lastImageMessage).size();
		this.infoText.setText(this.previewThread.clickListener.sender.context.getString(R.string.sms_parts) + parts + "\n"
    			+ this.previewThread.clickListener.sender.context.getString(R.string.send_time) + this.previewThread.clickListener.sender.formatDuration(parts, this.number));
		// Setting dialogShown makes the next click of the send button send the stored message
		// instead of building another preview.
		this.previewThread.clickListener.sender.dialogShown = true;
		this.sendButton.setText(this.previewThread.clickListener.sender.context.getString(R.string.send));
		this.sendButton.setTypeface(null, Typeface.BOLD);
		// The loading dialog from ShowProgressRunnable is closed last, after the text and the
		// button have been updated.
		this.dialog.dismiss();
	}
}

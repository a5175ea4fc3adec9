/*
 * Builds the image preview message in the background after the first click on the send button. It
 * shows a loading dialog on the UI thread and picks the preview size from the checked radio
 * button. The sender builds the message, which is stored in its lastImageMessage field. Then
 * UpdatePreviewRunnable is posted, which reports the part count and closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

final class PreviewThread extends Thread {
	SendClickListener3 clickListener;
	private final RadioButton smallButton;
	private final RadioButton mediumButton;
	private final RadioButton largeButton;
	private final ImageView preview;
	private final String firstTag;
	private final String resourceName;
	private final SeekBar qualityBar;
	private final ProgressDialog dialog;
	private final TextView infoText;
	private final String number;
	private final Button sendButton;
	
	PreviewThread(SendClickListener3 click,
			RadioButton smallButton, RadioButton mediumButton, RadioButton largeButton,
			ImageView preview, String firstTag, String resourceName,
			SeekBar qualityBar, ProgressDialog dialog,
			TextView infoText, String number, Button sendButton) {
		this.clickListener = click;
		this.smallButton = smallButton;
		this.mediumButton = mediumButton;
		this.largeButton = largeButton;
		this.preview = preview;
		this.firstTag = firstTag;
		this.resourceName = resourceName;
		this.qualityBar = qualityBar;
		this.dialog = dialog;
		this.infoText = infoText;
		this.number = number;
		this.sendButton = sendButton;
	}
	
	@Override
	public final void run() {
		((Activity) clickListener.sender.context).runOnUiThread(new ShowProgressRunnable(PreviewThread.this, dialog));
		// Medium, or no checked button, gives 256 by 144; small gives 128 by 72 and large gives
		// 512 by 288.
		int width = 256;
		int height = 144;
		if (smallButton.isChecked()) {
			width = 128;
			height = 72;
		} else if (mediumButton.isChecked()) {
			// medium keeps the default size
		} else if (largeButton.isChecked()) {
			width = 512;
			height = 288;
		}
		// The seek bar progress is shifted by one, so progress 0 asks for quality 1. The build
		// runs on this worker thread, not on the UI thread.
		clickListener.sender.lastImageMessage = clickListener.sender.buildPreviewMessage(preview, firstTag, resourceName,
				width, height, qualityBar.getProgress() + 1);
		((Activity) clickListener.sender.context).runOnUiThread(new UpdatePreviewRunnable(PreviewThread.this, infoText, number, sendButton, dialog));
	}
}

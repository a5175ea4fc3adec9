/*
 * Shows a seek bar's position as a percentage while dragging. When the touch ends, it passes the
 * bar and label to Customize.syncSeekBarToValue with 17.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.CustomizeChat;

public final class ItemSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private final SeekBar seekBar;
	private final TextView label;
	
	public ItemSizeSeekBarListener(CustomizeChat chat, SeekBar seekBar, TextView label) {
		this.seekBar = seekBar;
		this.label = label;
	}
	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
		Customize.syncSeekBarToValue(seekBar, label, 17);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// The label shows progress plus 50, so a progress of 30 reads "80%".
		label.setText(new StringBuilder(String.valueOf(progress + 50)).append("%").toString());
	}
}

/*
 * Shows the seek bar's position as a percentage while it moves. When a drag ends, it passes the
 * bar and label to Customize.syncSeekBarToValue with the fixed value 28.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.PrefActivity;

public final class DefaultSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	private final SeekBar seekBar;
	private final TextView label;
	private final int defaultSize;
	
	public DefaultSizeSeekBarListener(final PrefActivity activity, final SeekBar prompt, final TextView message, final int minimum)
	{
		seekBar = prompt;
		label = message;
		defaultSize = 28;
	}
	
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
	{
		// Progress is offset by 50, so 0 shows "50%" and 100 shows "150%".
		label.setText(new StringBuilder(String.valueOf(progress + 50)).append("%").toString());
	}
	
	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar)
	{
	}
	
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar)
	{
		Customize.syncSeekBarToValue(this.seekBar, label, defaultSize);
	}
}

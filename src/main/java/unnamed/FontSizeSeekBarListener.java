/*
 * Labels the seek bar with its percentage during a drag. When the drag stops, it hands the bar,
 * the label and the minimum given at construction to Customize.syncSeekBarToValue.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.PrefActivity;

public final class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	private final SeekBar seekBar;
	private final TextView label;
	private final int minimum;
	
	public FontSizeSeekBarListener(final PrefActivity activity, final SeekBar prompt, final TextView message, final int minimum)
	{
		seekBar = prompt;
		label = message;
		this.minimum = minimum;
	}
	
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
	{
		// The label adds 50 to the progress, so progress 30 shows "80%".
		label.setText(new StringBuilder(String.valueOf(progress + 50)).append("%").toString());
	}
	
	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar)
	{
	}
	
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar)
	{
		Customize.syncSeekBarToValue(this.seekBar, label, minimum);
	}
}

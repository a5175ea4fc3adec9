/*
 * Keeps a text label in step with a seek bar, showing the bar's position as milliseconds.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sms.social.weezy.PrefActivity;

public final class DelayLabelSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final TextView label;

    public DelayLabelSeekListener(PrefActivity activity, TextView textView) {
        this.label = textView;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Each step counts as 20 ms, so progress 5 shows "100 ms".
        this.label.setText(new StringBuilder(String.valueOf(progress * 20)).append(" ms").toString());
    }

    /**
     * Only position changes matter here, so touch start and stop do nothing.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Shows the vibration pause seek bar's value in milliseconds; nothing is saved here.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sms.social.weezy.CustomizeVibrator;

public final class VibratorDurationListener implements SeekBar.OnSeekBarChangeListener
{
    private CustomizeVibrator vibrator;

    public VibratorDurationListener(CustomizeVibrator customizeVibrator)
    {
        vibrator = customizeVibrator;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        // Each progress step is 10 ms, so progress 25 shows "250 ms"; the other two callbacks do
        // nothing.
        vibrator.pauseText.setText(String.valueOf(progress * 10) + " ms");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar)
    {
    }
}

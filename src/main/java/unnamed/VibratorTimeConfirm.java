/*
 * When the dialog is confirmed, saves the seek bar's position as "weez_vibrator_time" in
 * milliseconds.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.sms.social.weezy.PrefActivity;

public final class VibratorTimeConfirm implements DialogInterface.OnClickListener {

    private final SeekBar bar;

    public VibratorTimeConfirm(PrefActivity activity, SeekBar seekBar) {
        this.bar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each step counts as 20 ms, so progress 10 stores 200.
        AppDataStore.putInt2("weez_vibrator_time", this.bar.getProgress() * 20);
    }
}

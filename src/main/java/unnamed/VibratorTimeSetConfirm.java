/*
 * When the dialog is confirmed, vibrates for the seek bar's time, then reopens the vibrator dialog
 * with that same time. Nothing is saved.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.WeezyService;

public final class VibratorTimeSetConfirm implements DialogInterface.OnClickListener {

    private PrefActivity activity;
    private final SeekBar bar;

    public VibratorTimeSetConfirm(PrefActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.bar = seekBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Progress is scaled at 20 ms per step, so progress 15 gives 300 ms. That value is used
        // both for the vibration and for the dialog.
        int progress = this.bar.getProgress() * 20;
        WeezyService.vibrateFor(this.activity, (long) progress);
        PrefActivity.showVibratorDialog(this.activity, progress);
    }
}

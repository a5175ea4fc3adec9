/*
 * Seek-bar handler for picture quality. Each move updates the label. Starting a drag clears
 * MmsSmsSender.dialogShown and resets the preview button, as PreviewResetRadioListener does.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sms.social.weezy.R;

final class QualitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private MmsSmsSender owner;
    private final Button button;
    private final TextView label;

    QualitySeekBarListener(MmsSmsSender mmsSmsSender, Button button, TextView label) {
        this.owner = mmsSmsSender;
        this.button = button;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is zero-based, so 0 shows "1 %" and 99 shows "100 %" after the quality text.
        label.setText(owner.context.getString(R.string.quality) + String.valueOf(progress +
                1) + " %");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // The reset happens once at drag start, not on each progress change.
        owner.dialogShown = false;
        button.setText(owner.context.getString(R.string.show_picture_preview));
        button.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

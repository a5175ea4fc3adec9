/*
 * Dialog button handler that saves the SMS limit from a seek bar.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.sms.social.weezy.PrefActivity;

public final class SmsLimitDialogListener implements
		DialogInterface.OnClickListener {

	private final SeekBar seekBar;

	public SmsLimitDialogListener(final PrefActivity activity,
			final SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	/**
	 * Saves progress + 1, so a seek bar at 0 stores a limit of 1.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Save settings
		AppDataStore.putInt2("sms_limit", this.seekBar.getProgress() + 1);
	}
}

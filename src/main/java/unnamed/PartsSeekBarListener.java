/*
 * Updates a summary label as a seek bar moves, showing a part count or no limit.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;

public final class PartsSeekBarListener implements
		SeekBar.OnSeekBarChangeListener {

	private PrefActivity activity;

	private final TextView summaryView;

	public PartsSeekBarListener(final PrefActivity activity,
			final TextView summaryView) {
		this.activity = activity;
		this.summaryView = summaryView;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The seek bar starts at 0, so the shown count is progress + 1. Progress 0 shows "1" with
		// the singular string.
		if ((progress + 1) == 1) {
			// 1 part
			this.summaryView
					.setText((progress + 1)
							+ this.activity.getString(R.string.part));
		} else {
			// Progress 1 to 99 shows a count from 2 to 100 with the plural string. Progress 100 or
			// more gives a count over 100 and shows no_limit.
			if ((progress + 1) <= 100) {
				// Between 2 and 100 parts
				this.summaryView
						.setText((progress + 1)
								+ this.activity.getString(R.string.parts));
			} else {
				// Unlimited parts
				this.summaryView.setText(this.activity
						.getString(R.string.no_limit));
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Not used
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Not used
	}

}

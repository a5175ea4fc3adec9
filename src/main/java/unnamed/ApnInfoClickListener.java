/*
 * Shows an info dialog explaining where to find APN settings. It has an OK button that only closes
 * the dialog and a button that starts a carrier search through ApnSearchDialogListener.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;

public final class ApnInfoClickListener implements View.OnClickListener {

	/**
	 * Package-private so that ApnSearchDialogListener can reach the activity through this
	 * listener.
	 */
	PrefActivity activity;

	public ApnInfoClickListener(final PrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final CustomDialogBuilder dialog = new CustomDialogBuilder(
				this.activity, android.R.drawable.ic_dialog_info, this.activity
						.getString(R.string.apn_settings), this.activity
						.getString(R.string.info_where_find_apn),
				ChatList.accentColor, (byte) 0);

		dialog.setPositiveButton(this.activity.getString(R.string.ok),
				null);
		dialog.setNeutralButton(this.activity
				.getString(R.string.search_on_Internet),
				new ApnSearchDialogListener(this));

		dialog.showDialog();
	}
}

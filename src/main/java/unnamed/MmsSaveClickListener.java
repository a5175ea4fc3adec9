/*
 * Save button handler for the MMS settings dialog. It saves MMSC, proxy and port and closes the
 * dialog only when the MMSC field is not empty.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;

public final class MmsSaveClickListener implements View.OnClickListener {

	private PrefActivity activity;

	private final ThemedCustomDialog dialog;

	public MmsSaveClickListener(final PrefActivity activity,
			final ThemedCustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// MMSC is the only required field; empty proxy or port values are saved as empty strings.
		if (!this.activity.mmscInput.getText().toString().equals("")) {
			// Mms infos is properly set

			// Save preferences
			AppDataStore.putString2("apn_mmsc",
					this.activity.mmscInput.getText().toString());
			AppDataStore.putString2("apn_proxy",
					this.activity.proxyInput.getText().toString());
			AppDataStore.putString2("apn_port",
					this.activity.portInput.getText().toString());

			// On the empty-MMSC path the dialog stays open and a toast is shown, so the user can
			// fill in the field.
			this.dialog.dismiss();

		} else {
			// The only required field is empty, we notify the user about it
			Toast.makeText(this.activity,
					this.activity.getString(R.string.mmsc_missing),
					Toast.LENGTH_SHORT).show();
		}

	}
}

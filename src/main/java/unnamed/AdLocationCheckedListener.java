/*
 * Stores where ads appear when the user picks a radio option, then closes the dialog. Which option
 * maps to which setting depends on the platform version, so the same checked id can save different
 * values.
 */
package unnamed;

import android.os.Build;
import android.widget.RadioGroup;

import com.sms.social.weezy.PrefActivity;

public final class AdLocationCheckedListener implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Dialog that holds the radio group; it is closed after every change.
	 */
	private final CustomDialogBuilder dialog;

	public AdLocationCheckedListener(final PrefActivity activity,
			final CustomDialogBuilder dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Below API 11 there are three options: 0 saves top_action_bar, 1 saves on_top and 2 saves
		// on_bottom. From API 11 on there are two: 0 saves on_top and 1 saves on_bottom. So id 1
		// means on_top on old devices but on_bottom on newer ones.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// < 11 -> Action bar allowed
			switch (checkedId) {
				case 0:
					AppDataStore.putString2("ad_location",
							"top_action_bar");
					break;

				case 1:
					AppDataStore.putString2("ad_location", "on_top");
					break;

				case 2:
					AppDataStore.putString2("ad_location", "on_bottom");
					break;
			}
		} else {
			// >= 11 -> Action bar not allowed
			switch (checkedId) {
				case 0:
					AppDataStore.putString2("ad_location", "on_top");
					break;

				case 1:
					AppDataStore.putString2("ad_location", "on_bottom");
					break;
			}
		}

		// Runs for every checked id, including ids the switch does not match; those close the
		// dialog without saving anything.
		this.dialog.dismiss();
	}

}

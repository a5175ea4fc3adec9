/*
 * Preference click handler that opens the PrefActivity animation dialog, passing true.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class MmsSettingsPreferenceListener implements
		Preference.OnPreferenceClickListener {

	private PrefActivity activity;

	public MmsSettingsPreferenceListener(final PrefActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		PrefActivity.showAnimationDialog(this.activity, true);
		// Returns false, so the click is not reported as handled.
		return false;
	}

}

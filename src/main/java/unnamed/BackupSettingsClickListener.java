/*
 * Calls AppUtils.pickImage with the argument 2 when the preference is tapped.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class BackupSettingsClickListener implements Preference.OnPreferenceClickListener
{
	private PrefActivity activity;
	
	public BackupSettingsClickListener(final PrefActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		AppUtils.pickImage(activity, 2);
		// Returning false marks the click as not handled, so the Preference's default handling
		// still runs.
		return false;
	}
}

/*
 * Shows the gender dialog on the activity when the preference is tapped.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class SettingsClickListener implements Preference.OnPreferenceClickListener
{
	private PrefActivity activity;
	
	public SettingsClickListener(final PrefActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		PrefActivity.showGenderDialog(activity);
		// Returning false lets the preference's default click handling go on.
		return false;
	}
}

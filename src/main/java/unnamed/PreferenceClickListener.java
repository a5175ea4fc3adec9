/*
 * Opens the first-name dialog when the preference is clicked. Returning false does not mark the
 * click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {

	private PrefActivity activity;
	
	public PreferenceClickListener(final PrefActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(final Preference pref) 
	{
		PrefActivity.showFirstNameDialog(activity);
		return false;
	}

}

/*
 * Opens the text-size dialog with a true flag when the preference is clicked. Returning false does
 * not mark the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class TogglePreferenceClickListener implements Preference.OnPreferenceClickListener {

	private PrefActivity activity;
	
	public TogglePreferenceClickListener(final PrefActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreferenceClick(final Preference pref) 
	{
		PrefActivity.showTextSizeDialog(activity, true);
		return false;
	}

}

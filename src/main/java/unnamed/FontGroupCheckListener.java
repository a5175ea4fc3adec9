/*
 * Stores the checked radio button id in activity.apnIndex, which the font choice and font delete
 * listeners read later.
 */
package unnamed;

import android.widget.RadioGroup;

import com.sms.social.weezy.PrefActivity;

public final class FontGroupCheckListener implements RadioGroup.OnCheckedChangeListener
{
	private PrefActivity activity;
	
	public FontGroupCheckListener(final PrefActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(final RadioGroup radioGroup, final int anInt)
	{
		activity.apnIndex = anInt;
	}
}

/*
 * Opens the font dialog that matches the radio choice stored in activity.apnIndex. Index 0, and
 * from API 16 also index 1, open built-in modes 0 and 1. Higher indexes pick a name from
 * fontNames, offset by the number of built-in entries.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Build;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.PrefMenu;
import com.sms.social.weezy.R;

import java.util.List;

public final class FontChoiceClickListener implements DialogInterface.OnClickListener
{
	final PrefActivity activity;
	private final List fontNames;
	
	public FontChoiceClickListener(final PrefActivity activity, final List list)
	{
		this.activity = activity;
		fontNames = list;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int anInt)
	{
		// With no extra fonts, index 1 below API 16 becomes 2, which shows the font-not-found
		// message; the new value stays on the activity.
		if (fontNames.size() == 0)
		{
			if (Build.VERSION.SDK_INT < 16 && activity.apnIndex == 1)
			{
				activity.apnIndex = 2;
			}
			// An index other than 0, 1 or 2 matches no case and does nothing.
			switch (activity.apnIndex)
			{
				case 0:
				{
					PrefActivity.showFontDialog(activity, 0, null);
					return;
				}
				case 1:
				{
					PrefActivity.showFontDialog(activity, 1, null);
					return;
				}
				case 2:
				{
					final CustomDialogBuilder alertDialog = new CustomDialogBuilder(activity, activity.getString(R.string.font), activity.getString(R.string.font_not_found), PrefMenu.themeColor);
					alertDialog.setPositiveButton(activity.getString(R.string.ok), new FontNotFoundOkListener2(this));
					alertDialog.show();
					return;
				}
			}
		}
		else if (Build.VERSION.SDK_INT < 16)
		{
			switch (activity.apnIndex)
			{
				case 0:
				{
					PrefActivity.showFontDialog(activity, 0, null);
					return;
				}
				default:
				{
					// Below API 16 there is only one built-in entry, so index 3 reads
					// fontNames.get(2).
					PrefActivity.showFontDialog(activity, 2, (String)fontNames.get(activity.apnIndex - 1));
					return;
				}
			}
		}
		else
		{
			switch (activity.apnIndex)
			{
				case 0:
				{
					PrefActivity.showFontDialog(activity, 0, null);
					return;
				}
				case 1:
				{
					PrefActivity.showFontDialog(activity, 1, null);
					return;
				}
				default:
				{
					// From API 16 two built-in entries come first, so index 3 reads
					// fontNames.get(1).
					PrefActivity.showFontDialog(activity, 2, (String)fontNames.get(activity.apnIndex - 2));
					return;
				}
			}
		}
	}
}

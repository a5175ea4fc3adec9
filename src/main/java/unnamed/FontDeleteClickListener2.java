/*
 * Asks to remove the selected font, or refuses with a toast when a built-in entry is selected.
 * apnIndex indexes fontKeys directly, but fontPaths only after subtracting the built-in entries:
 * one below API 16, two from API 16.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;

import java.util.List;

public final class FontDeleteClickListener2 implements DialogInterface.OnClickListener
{
	private PrefActivity activity;
	private final String[] fontKeys;
	private final List fontPaths;
	
	public FontDeleteClickListener2(final PrefActivity activity, final String[] array, final List list)
	{
		this.activity = activity;
		fontKeys = array;
		fontPaths = list;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int anInt)
	{
		if (Build.VERSION.SDK_INT < 16)
		{
			if (activity.apnIndex != 0)
			{
				// For example, index 2 gives fontKeys[2] and fontPaths.get(1).
				PrefActivity.showRemoveFontDialog(activity, fontKeys[activity.apnIndex], (String)fontPaths.get(activity.apnIndex - 1));
				return;
			}
			PrefActivity.reloadFontChooser(activity);
			// The chooser is reloaded before the toast is shown; toast duration 0 is
			// Toast.LENGTH_SHORT.
			Toast.makeText(activity, activity.getString(R.string.not_delete_this_font), 0).show();
		}
		else if (activity.apnIndex > 1)
		{
			PrefActivity.showRemoveFontDialog(activity, fontKeys[activity.apnIndex], (String)fontPaths.get(activity.apnIndex - 2));
		}
		else
		{
			PrefActivity.reloadFontChooser(activity);
			Toast.makeText(activity, activity.getString(R.string.not_delete_this_font), 0).show();
		}
	}
}

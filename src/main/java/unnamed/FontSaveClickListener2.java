/*
 * Saves the chosen font under the "font" key: a FontSetting is built from the position, the
 * checked radio id, two false flags and the path, and its spec string is written.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.sms.social.weezy.PrefActivity;

public final class FontSaveClickListener2 implements DialogInterface.OnClickListener
{
	private PrefActivity activity;
	private final int position;
	private final RadioGroup group;
	private final String path;
	
	public FontSaveClickListener2(final PrefActivity activity, final int position, final RadioGroup group, final String path)
	{
		this.activity = activity;
		this.position = position;
		this.group = group;
		this.path = path;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int anInt)
	{
		// The checked radio id is read when the click happens, not when the listener was created.
		AppDataStore.putString2("font", new FontSetting(position, group.getCheckedRadioButtonId(), false, false, path).spec);
	}
}

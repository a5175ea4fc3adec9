/*
 * Previews a typeface on a label as the radio selection changes. Mode 0 picks the default, serif
 * or monospace face; any other mode picks sans-serif-light or sans-serif-condensed.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;

public final class FontStyleCheckListener2 implements RadioGroup.OnCheckedChangeListener
{
	private final TextView label;
	private final int mode;
	
	public FontStyleCheckListener2(final PrefActivity prefActivity, final TextView textView, final int anInt)
	{
		label = textView;
		mode = anInt;
	}
	
	@Override
	public final void onCheckedChanged(final RadioGroup radioGroup, final int anInt)
	{
		// Clears the current face first, so an id with no case in the active mode, such as
		// radio_monospace outside mode 0, leaves the label on the default face.
		label.setTypeface(null, 0);
		if (mode == 0)
		{
			switch (anInt)
			{
				case R.id.radio_normal:
				{
					label.setTypeface(Typeface.DEFAULT);
					break;
				}
				case R.id.radio_serif:
				{
					label.setTypeface(Typeface.SERIF);
					break;
				}
				case R.id.radio_monospace:
				{
					label.setTypeface(Typeface.MONOSPACE);
					break;
				}
			}
		}
		else
		{
			switch (anInt)
			{
				case R.id.radio_normal:
				{
					// Style 0 is Typeface.NORMAL.
					label.setTypeface(Typeface.create("sans-serif-light", 0));
					break;
				}
				case R.id.radio_serif:
				{
					label.setTypeface(Typeface.create("sans-serif-condensed", 0));
					break;
				}
			}
		}
	}
}

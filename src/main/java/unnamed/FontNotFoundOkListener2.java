/*
 * When OK is pressed on the font-not-found message, reopens the font chooser on the activity held
 * by the FontChoiceClickListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

final class FontNotFoundOkListener2 implements DialogInterface.OnClickListener
{
	private FontChoiceClickListener chooser;
	
	FontNotFoundOkListener2(final FontChoiceClickListener chooser)
	{
		this.chooser = chooser;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int anInt)
	{
		PrefActivity.reloadFontChooser(chooser.activity);
	}
}

/*
 * Saves two font-size settings when a dialog button is pressed: each SeekBar's progress is turned
 * into a value by Customize.scaleByPercent against a base, and the value is written to
 * AppDataStore under its own key.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.PrefActivity;

public final class ApplyFontSizeClickListener implements DialogInterface.OnClickListener
{
	private final String fontKey;
	private final SeekBar sizeBar;
	private final int sizeMin;
	private final String sizeKey;
	private final SeekBar sizeBar2;
	private final int sizeDefault;
	
	public ApplyFontSizeClickListener(final PrefActivity anonymous, final String fontKey, final SeekBar sizePrompt, final int sizeMin, final String sizeKey, final SeekBar sizePrompt2, final int sizeDefault)
	{
		this.fontKey = fontKey;
		sizeBar = sizePrompt;
		this.sizeMin = sizeMin;
		this.sizeKey = sizeKey;
		sizeBar2 = sizePrompt2;
		this.sizeDefault = 28;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int anInt)
	{
		// Each bar is converted with its own base (sizeMin for fontKey, 28 for sizeKey), and the
		// result is stored through putInt2.
		AppDataStore.putInt2(fontKey, Customize.scaleByPercent(sizeBar.getProgress(), sizeMin));
		// Both writes happen on every click whichever button was pressed, because the button index
		// is never checked.
		AppDataStore.putInt2(sizeKey, Customize.scaleByPercent(sizeBar2.getProgress(), sizeDefault));
	}
}

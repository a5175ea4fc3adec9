/*
 * On confirm, either sends the theme through Customize.sendTheme or, when the screen was opened
 * from the assistant, copies the six applied colors into Assistant.cropRatios and finishes.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.Customize;

public final class CustomizeApplyListener implements DialogInterface.OnClickListener {

	private Customize customize;

	public CustomizeApplyListener(Customize customize) {
		this.customize = customize;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!customize.fromAssistant)
			Customize.sendTheme(customize);
		else {
			// The array is created only when missing. Slots 0 to 5 hold action bar, header,
			// publications, footer, text and icons, and wallpaper.
			if (Assistant.cropRatios == null)
				Assistant.cropRatios = new int[6];

			Assistant.cropRatios[0] = Customize.appliedActionBarColor;
			Assistant.cropRatios[1] = Customize.appliedHeaderColor;
			Assistant.cropRatios[2] = Customize.appliedPublicationsColor;
			Assistant.cropRatios[3] = Customize.appliedFooterColor;
			Assistant.cropRatios[4] = Customize.appliedTextIconsColor;
			Assistant.cropRatios[5] = Customize.appliedWallpaperColor;
			
			customize.finish();
		}
	}
}

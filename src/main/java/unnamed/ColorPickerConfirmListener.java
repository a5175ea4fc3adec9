/*
 * Applies the color picker's value to the theme section chosen by selectedIndex when the dialog is
 * confirmed. The color goes into a static applied field on Customize and into the matching
 * colorList slot. The adapter and menu theme then refresh, and the screen is marked changed but
 * not yet previewed.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.sms.social.weezy.Customize;

public final class ColorPickerConfirmListener implements DialogInterface.OnClickListener {

	private Customize customize;

	public ColorPickerConfirmListener(Customize customize) {
		this.customize = customize;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Indexes 0 to 5 map to action bar, header, publications, footer, text and icons, and
		// wallpaper. Any other index skips every assignment but still runs the refresh steps
		// below.
		switch (customize.selectedIndex) {
		case 0:
			// Only the action bar case updates the live action bar, the system bars and the tint
			// helper; the other cases only store the value.
			Customize.appliedActionBarColor = customize.colorPicker.getColor();
			customize.actionBar.setBackgroundDrawable(new ColorDrawable(Customize.appliedActionBarColor));
			AppUtils.setSystemBarsColor(customize, Customize.appliedActionBarColor);
			customize.themeHelper.setBackgroundTint(Customize.appliedActionBarColor);
			customize.colorList.set(0, Customize.appliedActionBarColor);
			break;

		case 1:
			Customize.appliedHeaderColor = customize.colorPicker.getColor();
			customize.colorList.set(1, Customize.appliedHeaderColor);
			break;

		case 2:
			Customize.appliedPublicationsColor = customize.colorPicker.getColor();
			customize.colorList.set(2, Customize.appliedPublicationsColor);
			break;

		case 3:
			Customize.appliedFooterColor = customize.colorPicker.getColor();
			customize.colorList.set(3, Customize.appliedFooterColor);
			break;

		case 4:
			Customize.appliedTextIconsColor = customize.colorPicker.getColor();
			customize.colorList.set(4, Customize.appliedTextIconsColor);
			break;

		case 5:
			Customize.appliedWallpaperColor = customize.colorPicker.getColor();
			customize.colorList.set(5, Customize.appliedWallpaperColor);
			break;
		}
		customize.adapter.notifyDataSetChanged();
		customize.menuController.updateTheme();
		customize.changed = true;
		// PreviewClickListener sets previewed back to true, so this reset marks the new color as
		// not yet seen in the preview.
		customize.previewed = false;
	}
}

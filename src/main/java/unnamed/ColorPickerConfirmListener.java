package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.sms.social.weezy.Customize;

/**
 * Stores the picked color in the slot chosen by selectedColorIndex and mirrors it into colorList
 * at the same index.
 */
public final class ColorPickerConfirmListener implements DialogInterface.OnClickListener {

	private Customize customize;

	public ColorPickerConfirmListener(Customize customize) {
		this.customize = customize;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (customize.selectedColorIndex) {
		// Only the bar color also repaints the action bar, system bars and tint immediately.
		case 0:
			Customize.barColor = customize.colorPicker.getColor();
			customize.actionBar.setBackgroundDrawable(new ColorDrawable(Customize.barColor));
			AppUtils.setSystemBarsColor(customize, Customize.barColor);
			customize.tintManager.setTintColor(Customize.barColor);
			customize.colorList.set(0, Customize.barColor);
			break;

		case 1:
			Customize.headerColor = customize.colorPicker.getColor();
			customize.colorList.set(1, Customize.headerColor);
			break;

		case 2:
			Customize.postColor = customize.colorPicker.getColor();
			customize.colorList.set(2, Customize.postColor);
			break;

		case 3:
			Customize.footerPostColor = customize.colorPicker.getColor();
			customize.colorList.set(3, Customize.footerPostColor);
			break;

		case 4:
			Customize.textColor = customize.colorPicker.getColor();
			customize.colorList.set(4, Customize.textColor);
			break;

		case 5:
			Customize.bgColor = customize.colorPicker.getColor();
			customize.colorList.set(5, Customize.bgColor);
			break;
		}
		// Runs for any index, so an index outside 0 to 5 still refreshes the list and sets
		// colorsChanged.
		customize.colorAdapter.notifyDataSetChanged();
		customize.slidingMenu.closeMenu();
		customize.colorsChanged = true;
		customize.previewOpened = false;
	}
}

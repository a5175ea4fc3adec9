package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.Customize;

/**
 * Applies the theme directly, or, from the assistant, hands six colors back and closes.
 */
public final class CustomizeApplyListener implements DialogInterface.OnClickListener {

	private Customize customize;

	public CustomizeApplyListener(Customize customize) {
		this.customize = customize;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!customize.fromAssistant)
			Customize.applyTheme(customize);
		else {
			if (Assistant.customColors == null)
				Assistant.customColors = new int[6];

			// Slot order is bar, header, post, footer post, text, background.
			Assistant.customColors[0] = Customize.barColor;
			Assistant.customColors[1] = Customize.headerColor;
			Assistant.customColors[2] = Customize.postColor;
			Assistant.customColors[3] = Customize.footerPostColor;
			Assistant.customColors[4] = Customize.textColor;
			Assistant.customColors[5] = Customize.bgColor;
			
			customize.finish();
		}
	}
}

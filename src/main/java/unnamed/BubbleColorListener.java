/*
 * Repaints a chat-bubble preview as a color picker moves. On each change both layouts get their
 * background resources set again, then the rounded body and the arrow layer inside the arrow
 * drawable are tinted with the picked color.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.widget.RelativeLayout;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.R;

public final class BubbleColorListener implements ColorPicker.OnColorChangedListener {

	private final RelativeLayout colorLayout, arrowLayout;
	
	public BubbleColorListener(CustomizeChat chat, RelativeLayout colorLayout, RelativeLayout arrowLayout) {
		this.colorLayout = colorLayout;
		this.arrowLayout = arrowLayout;
	}
	
	@Override
	public final void onColorChanged(int color) {
		// The cast on the next line holds only if this resource inflates to a GradientDrawable.
		colorLayout.setBackgroundResource(R.drawable.chat_rounded_corners);
		((GradientDrawable) colorLayout.getBackground()).setColor(color);
		arrowLayout.setBackgroundResource(R.drawable.arrow);
		LayerDrawable layer = (LayerDrawable) arrowLayout.getBackground();
        // The arrow resource must be a layer list whose arrow_color layer is a RotateDrawable
        // wrapping a GradientDrawable, or these casts throw ClassCastException.
        GradientDrawable arrowColor = (GradientDrawable) ((RotateDrawable) layer.findDrawableByLayerId(R.id.arrow_color)).getDrawable();
        arrowColor.setColor(color);
	}
}

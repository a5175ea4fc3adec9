/*
 * Tints a chat bubble preview live as the color picker moves; the bubble body and its arrow both
 * take the picked color.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.widget.RelativeLayout;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.R;

public final class RelativeLayoutColorListener implements ColorPicker.OnColorChangedListener {
    private final RelativeLayout layout;
    private final RelativeLayout arrowLayout;

    public RelativeLayoutColorListener(CustomizeChat chat, RelativeLayout layout, RelativeLayout arrowLayout) {
        this.layout = layout;
        this.arrowLayout = arrowLayout;
    }

    public final void onColorChanged(int i) {
        // The drawable is loaded again from the resource before each tint, and the cast requires
        // chat_rounded_corners to inflate to a GradientDrawable.
        this.layout.setBackgroundResource(R.drawable.chat_rounded_corners);
        ((GradientDrawable) this.layout.getBackground()).setColor(i);
        // The arrow resource must be a layer list whose arrow_color layer is a rotate drawable
        // wrapping a shape; any other structure fails at these casts.
        this.arrowLayout.setBackgroundResource(R.drawable.arrow2);
        ((GradientDrawable) ((RotateDrawable) ((LayerDrawable) this.arrowLayout.getBackground()).findDrawableByLayerId(R.id.arrow_color)).getDrawable()).setColor(i);
    }
}

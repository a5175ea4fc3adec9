/*
 * When the dialog is confirmed, saves the color chosen in a color picker as the LED color.
 */
package unnamed;

import android.content.DialogInterface;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.sms.social.weezy.PrefActivity;

public final class LedColorConfirm implements DialogInterface.OnClickListener {

    private PrefActivity activity;
    private final ColorPicker picker;

    public LedColorConfirm(PrefActivity activity, ColorPicker colorPicker) {
        this.activity = activity;
        this.picker = colorPicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The activity's socialMode flag picks the key. Outside social mode the color goes to
        // "led_color", and inside it to "social_led_color", so each mode keeps its own color.
        if (!this.activity.socialMode) {
            AppDataStore.putInt2("led_color", this.picker.getColor());
        } else {
            AppDataStore.putInt2("social_led_color", this.picker.getColor());
        }
    }
}

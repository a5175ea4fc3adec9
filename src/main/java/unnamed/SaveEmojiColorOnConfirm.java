/*
 * When the dialog is confirmed, saves the color picker's current color under "emoji_bg_color". The
 * activity argument is accepted but not stored.
 */
package unnamed;

import android.content.DialogInterface;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.sms.social.weezy.PrefActivity;

public final class SaveEmojiColorOnConfirm implements DialogInterface.OnClickListener {

    private final ColorPicker picker;

    public SaveEmojiColorOnConfirm(PrefActivity activity, ColorPicker colorPicker) {
        this.picker = colorPicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppDataStore.putInt2("emoji_bg_color", picker.getColor());
    }
}

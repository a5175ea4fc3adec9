/*
 * Shows or hides the custom vibration pattern controls as the radio choice changes.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sms.social.weezy.CustomizeVibrator;

public final class VibratorToggleListener implements RadioGroup.OnCheckedChangeListener
{
    private CustomizeVibrator vibrator;
    private final RadioButton button;
    private final LinearLayout layout;

    public VibratorToggleListener(CustomizeVibrator customizeVibrator, RadioButton button, LinearLayout layout)
    {
        vibrator = customizeVibrator;
        this.button = button;
        this.layout = layout;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Only the given button shows the layout and sets patternChanged; any other choice clears
        // the flag and hides the layout with GONE, so it also takes no space.
        if (checkedId == button.getId())
        {
            vibrator.patternChanged = true;
            layout.setVisibility(View.VISIBLE);
            return;
        }
        vibrator.patternChanged = false;
        layout.setVisibility(View.GONE);
    }
}

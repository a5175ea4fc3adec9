package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sms.social.weezy.CustomizeVibrator;
import com.sms.social.weezy.WeezyService;

public final class VibratorApplyClickListener implements View.OnClickListener
{
    private CustomizeVibrator vibrator;
    private final RadioGroup group;
    private final RadioButton button;

    public VibratorApplyClickListener(CustomizeVibrator customizeVibrator, RadioGroup group, RadioButton button)
    {
        vibrator = customizeVibrator;
        this.group = group;
        this.button = button;
    }

    @Override
    public final void onClick(View v)
    {
        // With the given button checked, settings are saved first and then the pattern is played.
        // Otherwise only the default pattern is played and nothing is saved.
        if (group.getCheckedRadioButtonId() == button.getId())
        {
            CustomizeVibrator.triggerBuildPattern(vibrator);
            WeezyService.vibratePattern(vibrator, vibrator.vibrationPattern);
            return;
        }
        WeezyService.vibratePattern(vibrator, vibrator.defaultPattern);
    }
}

package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

/**
 * On a preference click, shows the LED color dialog through PrefActivity.showLedColorDialog and
 * returns false, so the click is not marked as handled.
 */
public final class ShowLedColorDialogClick implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public ShowLedColorDialogClick(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        PrefActivity.showLedColorDialog(activity);
        return false;
    }
}

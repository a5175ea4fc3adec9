package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

/**
 * On a preference click, shows the stars dialog through PrefActivity.showStarsDialog and returns
 * false, so the click is not marked as handled.
 */
public final class ShowStarsDialogClick implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public ShowStarsDialogClick(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        PrefActivity.showStarsDialog(activity);
        return false;
    }
}

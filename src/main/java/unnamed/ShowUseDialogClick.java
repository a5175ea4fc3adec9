package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

/**
 * On a preference click, shows the use dialog through PrefActivity.showUseDialog and returns
 * false, so the click is not marked as handled.
 */
public final class ShowUseDialogClick implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public ShowUseDialogClick(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        PrefActivity.showUseDialog(activity);
        return false;
    }
}

package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

/**
 * On a preference click, shows the tone dialog through PrefActivity.showToneDialog and returns
 * false, so the click is not marked as handled.
 */
public final class ShowToneDialogClick implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public ShowToneDialogClick(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        PrefActivity.showToneDialog(activity);
        return false;
    }
}

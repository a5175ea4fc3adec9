/*
 * On a preference click, calls AppUtils.hasPermission with the activity and 1. Returning false
 * marks the click as not handled by this listener.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class PrefOpenSettingsOne implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public PrefOpenSettingsOne(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        AppUtils.hasPermission(activity, 1);
        return false;
    }
}

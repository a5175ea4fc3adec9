/*
 * When the preference is clicked, opens the CustomizeVibrator screen.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.sms.social.weezy.CustomizeVibrator;
import com.sms.social.weezy.PrefActivity;

public final class PrefOpenVibratorActivity implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public PrefOpenVibratorActivity(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        // The intent carries the boolean extra "social" set to true. Returning false marks the
        // click as not handled by this listener.
        activity.startActivity(new Intent(activity, CustomizeVibrator.class).putExtra("social", true));
        return false;
    }
}

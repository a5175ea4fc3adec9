/*
 * On a preference click, reloads the font chooser and returns false, so the click is not marked as
 * handled.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class ReloadFontChooserClick implements Preference.OnPreferenceClickListener {

    private PrefActivity activity;

    public ReloadFontChooserClick(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        PrefActivity.reloadFontChooser(activity);
        return false;
    }
}

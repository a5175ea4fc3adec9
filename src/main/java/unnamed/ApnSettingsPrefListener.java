/*
 * Forwards each click to PrefActivity.openApnSettings with the activity given at construction, and
 * returns false so the framework still runs its own click handling.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class ApnSettingsPrefListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public ApnSettingsPrefListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      PrefActivity.openApnSettings(this.prefActivity);
      return false;
   }
}

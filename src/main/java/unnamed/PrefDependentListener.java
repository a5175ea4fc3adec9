/*
 * On each click, calls PrefActivity.showSimDialog with the stored activity and the preference
 * given at construction. The clicked preference passed to onPreferenceClick is ignored, and false
 * is returned.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class PrefDependentListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;
   private final Preference preference;

   public PrefDependentListener(PrefActivity prefActivity, Preference preference) {
      this.prefActivity = prefActivity;
      this.preference = preference;
   }

   public final boolean onPreferenceClick(Preference preference) {
      PrefActivity.showSimDialog(this.prefActivity, this.preference);
      return false;
   }
}

/*
 * On each click, enables or disables the two preferences given at construction together, following
 * the stored "night_mode" flag read with true as the second argument. The clicked preference is
 * not used, and false is returned.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class NightModeDependencyListener implements Preference.OnPreferenceClickListener {
   private final Preference firstPref;
   private final Preference secondPref;

   public NightModeDependencyListener(PrefActivity prefActivity, Preference nightDim, Preference nightText) {
      this.firstPref = nightDim;
      this.secondPref = nightText;
   }

   public final boolean onPreferenceClick(Preference preference) {
      if(!AppDataStore.getBoolean("night_mode", true)) {
         this.firstPref.setEnabled(false);
         this.secondPref.setEnabled(false);
      } else {
         this.firstPref.setEnabled(true);
         this.secondPref.setEnabled(true);
      }

      return false;
   }
}

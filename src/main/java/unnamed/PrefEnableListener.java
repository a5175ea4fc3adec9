/*
 * Forwards each click to PrefActivity.showNightTimeDialog with the stored activity, the clicked
 * preference and true, then returns false so framework click handling continues.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class PrefEnableListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public PrefEnableListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      PrefActivity.showNightTimeDialog(this.prefActivity, preference, true);
      return false;
   }
}

/*
 * Forwards each click to PrefActivity.showVibratorDialog with the stored activity and 0, and
 * returns false so the framework still runs its own click handling.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class ResetPrefsListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public ResetPrefsListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      PrefActivity.showVibratorDialog(this.prefActivity, 0);
      return false;
   }
}

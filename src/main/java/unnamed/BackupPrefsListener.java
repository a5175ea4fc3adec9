/*
 * Forwards each click to PrefActivity.showLastNameDialog with the activity given at construction,
 * and returns false so the framework still runs its own click handling.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class BackupPrefsListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public BackupPrefsListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      PrefActivity.showLastNameDialog(this.prefActivity);
      return false;
   }
}

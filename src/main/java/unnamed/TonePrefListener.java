/*
 * Forwards each click to PrefActivity.showToneDialog with the activity given at construction, and
 * returns false so the framework still runs its click handling.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class TonePrefListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public TonePrefListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      PrefActivity.showToneDialog(this.prefActivity);
      return false;
   }
}

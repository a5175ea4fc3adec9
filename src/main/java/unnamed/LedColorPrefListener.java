/*
 * Forwards each click to PrefActivity.showLedColorDialog with the activity given at construction,
 * and returns false so the framework still runs its own click handling.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class LedColorPrefListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public LedColorPrefListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      PrefActivity.showLedColorDialog(this.prefActivity);
      return false;
   }
}

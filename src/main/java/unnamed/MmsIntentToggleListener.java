/*
 * On each click, calls PrefActivity.showMmsInfoDialog only when the stored "mms_intent" flag, read
 * with false as the second argument, is true. It always returns false.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class MmsIntentToggleListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public MmsIntentToggleListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      if(AppDataStore.getBoolean("mms_intent", false)) {
         PrefActivity.showMmsInfoDialog(this.prefActivity);
      }

      return false;
   }
}

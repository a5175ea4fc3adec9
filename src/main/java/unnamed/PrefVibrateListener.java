/*
 * On each click, calls AppUtils.hasPermission with the activity as a Context and the value 1,
 * discarding its result, and returns false so framework click handling continues.
 */
package unnamed;

import android.content.Context;
import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class PrefVibrateListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public PrefVibrateListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      AppUtils.hasPermission((Context)this.prefActivity, 1);
      return false;
   }
}

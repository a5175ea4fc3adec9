/*
 * On each click, starts the CustomizeVibrator activity from the PrefActivity given at
 * construction, using an explicit intent with no extras. It returns false so the framework's own
 * click handling still runs.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.sms.social.weezy.CustomizeVibrator;
import com.sms.social.weezy.PrefActivity;

public final class OpenVibratorListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public OpenVibratorListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      this.prefActivity.startActivity(new Intent(this.prefActivity, CustomizeVibrator.class));
      return false;
   }
}

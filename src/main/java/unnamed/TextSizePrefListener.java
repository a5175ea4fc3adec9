/*
 * Forwards each click to PrefActivity.showTextSizeDialog with the stored activity and false, and
 * returns false so the framework still runs its own click handling.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class TextSizePrefListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public TextSizePrefListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      PrefActivity.showTextSizeDialog(this.prefActivity, false);
      return false;
   }
}

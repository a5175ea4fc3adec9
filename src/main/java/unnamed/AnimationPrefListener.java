/*
 * Forwards each click to PrefActivity.showAnimationDialog with the stored activity and false, and
 * returns false so the framework still runs its own click handling.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class AnimationPrefListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public AnimationPrefListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      PrefActivity.showAnimationDialog(this.prefActivity, false);
      return false;
   }
}

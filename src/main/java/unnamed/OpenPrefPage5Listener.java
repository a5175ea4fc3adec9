/*
 * On each click, starts a new PrefActivity with the extra "prefPage" set to 5, using the stored
 * activity as both the context and the launcher. It returns false so the framework still runs its
 * own click handling.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class OpenPrefPage5Listener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public OpenPrefPage5Listener(PrefActivity activity) {
      this.prefActivity = activity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      Intent i = new Intent(this.prefActivity, PrefActivity.class);
      i.putExtra("prefPage", 5);
      this.prefActivity.startActivity(i);
      return false;
   }
}

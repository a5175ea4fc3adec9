/*
 * On each click, enables or disables the preference given at construction so that it matches the
 * stored "conversation_display_media" flag, read with true as the second argument. The clicked
 * preference and the activity argument are not used, and false is returned.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class ConversationMediaToggle implements Preference.OnPreferenceClickListener {
   private final Preference preference;

   public ConversationMediaToggle(PrefActivity prefActivity, Preference conv) {
      this.preference = conv;
   }

   public final boolean onPreferenceClick(Preference preference) {
      if(!AppDataStore.getBoolean("conversation_display_media", true)) {
         this.preference.setEnabled(false);
      } else {
         this.preference.setEnabled(true);
      }

      return false;
   }
}

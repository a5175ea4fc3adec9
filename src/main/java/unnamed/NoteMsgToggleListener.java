/*
 * Runs on each click of its preference. It reads the saved "note_msg" flag, which defaults to
 * true, and applies it to the seven entries passed to the constructor.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

/**
 * Turns the message note preferences on or off together according to "note_msg".
 */
public final class NoteMsgToggleListener implements Preference.OnPreferenceClickListener {
   private final Preference[] msgPrefs;

   public NoteMsgToggleListener(PrefActivity prefActivity, Preference vibratorMsg, Preference flashlightMsg,
         Preference ringtoneMsg, Preference vibratorCustom, Preference ledCustom,
         Preference noteMmsComing, Preference noteQuickReply) {
      // prefActivity is not kept; only these seven preferences are stored.
      this.msgPrefs = new Preference[] {vibratorMsg, flashlightMsg, ringtoneMsg, vibratorCustom, ledCustom,
            noteMmsComing, noteQuickReply};
   }

   public final boolean onPreferenceClick(Preference preference) {
      boolean enabled = AppDataStore.getBoolean("note_msg", true);
      for (Preference p : this.msgPrefs) {
         p.setEnabled(enabled);
      }

      // Returning false leaves the click unconsumed, so the preference's normal handling still
      // runs.
      return false;
   }
}

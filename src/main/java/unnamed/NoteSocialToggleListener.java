/*
 * Runs on each click. It reads "note_social" and "note_weez", both defaulting to true, and applies
 * them to two groups: the thirteen social entries follow note_social alone, and the three weez
 * entries are enabled only when both flags are on. noteWeez belongs to the social group, so
 * turning social off also greys out the switch that governs the weez entries.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

/**
 * Turns the social note preferences on or off together according to "note_social". The three
 * "note_weez" entries also follow "note_weez" while "note_social" is on.
 */
public final class NoteSocialToggleListener implements Preference.OnPreferenceClickListener {
   private final Preference[] socialPrefs;
   private final Preference[] weezPrefs;

   public NoteSocialToggleListener(PrefActivity prefActivity, Preference vibratorSocial, Preference flashlightSocial,
         Preference ringtoneSocial, Preference socialVibratorCustom, Preference socialLedCustom, Preference noteWeez,
         Preference vibratorWeez, Preference flashlightWeez, Preference weezVibratorCustom,
         Preference socialNoteInvite, Preference socialNotePublication, Preference socialNoteLike,
         Preference socialNoteComm, Preference socialNoteTheme, Preference socialNoteGames,
         Preference socialNoteBirthday) {
      this.socialPrefs = new Preference[] {vibratorSocial, flashlightSocial, ringtoneSocial, socialVibratorCustom,
            socialLedCustom, noteWeez, socialNoteInvite, socialNotePublication, socialNoteLike, socialNoteComm,
            socialNoteTheme, socialNoteGames, socialNoteBirthday};
      this.weezPrefs = new Preference[] {vibratorWeez, flashlightWeez, weezVibratorCustom};
   }

   public final boolean onPreferenceClick(Preference preference) {
      boolean social = AppDataStore.getBoolean("note_social", true);
      for (Preference p : this.socialPrefs) {
         p.setEnabled(social);
      }
      // Example: note_social false with note_weez true gives false, so the weez entries are
      // disabled along with their parent switch.
      boolean weez = social && AppDataStore.getBoolean("note_weez", true);
      for (Preference p : this.weezPrefs) {
         p.setEnabled(weez);
      }

      // false lets the preference's own click handling carry on.
      return false;
   }
}

/*
 * Keeps three preferences in step with the stored "note_weez" flag, disabling all three when it
 * reads false and enabling all three when it reads true. The activity argument is not used.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.PrefActivity;

public final class NoteDependencyToggle implements Preference.OnPreferenceClickListener {
   private final Preference firstPref;
   private final Preference secondPref;
   private final Preference thirdPref;

   public NoteDependencyToggle(PrefActivity prefActivity, Preference noteWeez, Preference noteSocialNext, Preference noteSocialPrev) {
      this.firstPref = noteWeez;
      this.secondPref = noteSocialNext;
      this.thirdPref = noteSocialPrev;
   }

   public final boolean onPreferenceClick(Preference preference) {
      // Nothing changes unless "note_social" reads true; otherwise the three keep their current
      // enabled state. Both flags are read with true as the second argument, and the method
      // returns false in every case.
      if(AppDataStore.getBoolean("note_social", true)) {
         if(!AppDataStore.getBoolean("note_weez", true)) {
            this.firstPref.setEnabled(false);
            this.secondPref.setEnabled(false);
            this.thirdPref.setEnabled(false);
         } else {
            this.firstPref.setEnabled(true);
            this.secondPref.setEnabled(true);
            this.thirdPref.setEnabled(true);
         }
      }

      return false;
   }
}

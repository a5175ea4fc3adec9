/*
 * On each click, reads the "social_note_birthday" flag from AppDataStore, passing true as the
 * second argument. When the flag is false it calls WeezyService.cancelBirthdayNotifications, and
 * otherwise WeezyService.scheduleBirthdayAlarm, each with the stored activity. It returns false so
 * the framework's click handling continues.
 */
package unnamed;

import android.preference.Preference;

import com.sms.social.weezy.AlarmBirthdayReceiver;
import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.WeezyService;

public final class BirthdayNotificationListener implements Preference.OnPreferenceClickListener {
   private PrefActivity prefActivity;

   public BirthdayNotificationListener(PrefActivity prefActivity) {
      this.prefActivity = prefActivity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      if(!AppDataStore.getBoolean("social_note_birthday", true)) {
         WeezyService.cancelBirthdayNotifications(this.prefActivity);
      } else {
         WeezyService.scheduleBirthdayAlarm(this.prefActivity);
      }

      return false;
   }
}

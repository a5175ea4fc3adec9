/*
 * Posts a notification for each friend whose stored birthday falls on today's month and day, then
 * sets up the next birthday alarm. The receiver first clears earlier birthday notifications when
 * the birthday setting is on, then runs the check, and always reschedules. The check is also
 * public and static, so it can run without an alarm.
 */
package com.sms.social.weezy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.Friend;
import unnamed.FriendStore;

/**
 * Vérifie si c'est l'anniversaire d'un ami,
 * crée une notification et
 * re-schedule l'alarme d'anniversaire.
 */
public class AlarmBirthdayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Old notifications are only cleared when birthday notes are enabled; with them disabled
        // the check below does nothing either.
        if (AppDataStore.getBoolean("social_note_birthday", true)) {
            WeezyService.cancelBirthdayNotifications(context);
        }
        checkBirthdays(context);
        WeezyService.scheduleBirthdayAlarm(context);
    }

    /**
     * Each birthday row holds a friend id at index 0 and a birthday in epoch milliseconds as a
     * string at index 1; rows with either value null are skipped.
     */
    public static void checkBirthdays(Context context) {
        try {
            if (AppDataStore.getBoolean("social_note_birthday", true)) {
                String[][] birthdays = FriendStore.getFriendBirthdays();
                for (int i = 0; i < birthdays.length; i++) {
                    if (birthdays[i][0] != null && birthdays[i][1] != null) {
                        // Only "MM/dd" is compared, so the year is ignored: a birthday stored as
                        // 1990-03-14 matches whenever today is 03/14, in the default time zone.
                        String today = new SimpleDateFormat("MM/dd", Locale.getDefault()).format(System.currentTimeMillis());
                        String birthday = new SimpleDateFormat("MM/dd", Locale.getDefault()).format(Long.parseLong(birthdays[i][1]));

                        AppUtils.logMessage("checkBirthday - today: " + today);
                        AppUtils.logMessage("checkBirthday - birthday: " + birthday);

                        if (today.equals(birthday)) {
                            // The id from the row is used to load the full friend, whose id,
                            // number and name go into the tapped intent and the notification text.
                            Friend friend = FriendStore.getFriendById(birthdays[i][0]);

                            Intent resultIntent = new Intent(context, FriendPage.class);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            resultIntent.putExtra("id", friend.id);
                            resultIntent.putExtra("address", friend.numero);
                            resultIntent.putExtra("name", friend.name);

                            WeezyService.showNotification(context,
                                    friend.id,
                                    -12,
                                    resultIntent,
                                    "ANNIVERSAIRE de " + friend.name + " !",
                                    context.getString(R.string.birthday_friend_1) + friend.name + context.getString(R.string.birthday_friend_2),
                                    context.getString(R.string.birthday_friend_1) + friend.name + context.getString(R.string.birthday_friend_2),
                                    friend.numero,
                                    AppUtils.loadAvatarThumbnail(friend.id));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The try covers the whole loop, so a row whose millisecond value fails to parse ends
            // the check for all rows after it.
            e.printStackTrace();
        }
    }
}

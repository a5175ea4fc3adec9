/*
 * Receives a scheduled-message alarm and opens the SendScheduledMessage screen with the alarm's
 * id, address, body and MMS flag copied across. A static helper cancels such an alarm by
 * rebuilding a matching broadcast PendingIntent from the same request code.
 */
package com.sms.social.weezy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils;

/**
 * Quand l'heure est venue d'envoyer
 * un message programmé, ouvre
 * SendScheduledMessage.
 */
public class AlarmScheduleReceiver extends BroadcastReceiver {
    /**
     * The PendingIntent matches the scheduled one only when built with the same request code and
     * the same target receiver; extras are not part of that match.
     */
    public static void cancelAlarm(Context context, int id) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(PendingIntent.getBroadcast(context, id, new Intent(context, AlarmScheduleReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logMessage("AlarmScheduleReceiver");
        AppUtils.logMessage("AlarmScheduleReceiver id: " + String.valueOf(intent.getIntExtra("id", 0)));
        AppUtils.logMessage("AlarmScheduleReceiver address: " + intent.getStringExtra("address"));
        AppUtils.logMessage("AlarmScheduleReceiver body: " + intent.getStringExtra("body"));
        Intent service = new Intent(context, SendScheduledMessage.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver context
        // rather than an activity.
        service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.putExtra("id", intent.getIntExtra("id", 0));
        service.putExtra("address", intent.getStringExtra("address"));
        service.putExtra("body", intent.getStringExtra("body"));
        // The mms extra is only added when true, so the target sees it as absent, not false, for
        // plain SMS.
        if (intent.getBooleanExtra("mms", false)) {
            service.putExtra("mms", true);
        }
        context.startActivity(service);
    }
}

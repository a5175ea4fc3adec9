/*
 * Shows every stored notification message through the service's showNotiMessage, then registers an
 * AlarmManager broadcast for every stored scheduled message. Each alarm targets
 * AlarmScheduleReceiver and carries the item's id, address and body, plus an mms flag set only for
 * MMS items. The send time is rebuilt into a Calendar from the item's formatted date and time
 * text. The whole run sits in one try block, so a failure at any step stops the work that follows
 * it.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.sms.social.weezy.AlarmScheduleReceiver;
import com.sms.social.weezy.WeezyService;

import java.util.Calendar;
import java.util.List;

public final class AlarmScheduler implements Runnable {

	public AlarmScheduler(WeezyService weezyService) {
		service = weezyService;
	}

	@Override
	public final void run() {
		try {
            Calendar time;
            List noti = AppDataStore.loadNotiMessages(service);
			AlarmManager alarmManager = (AlarmManager) service.getSystemService("alarm");
			for(int i = 0; i < noti.size(); i++) {
				WeezyService.showNotiMessage(service, (NotiMessage) noti.get(i));
			}

            List scheduled = AppDataStore.loadScheduledMessages(service);
            for(int i = 0; i < scheduled.size(); i++) {
                long sendTime = ((AlarmItem) scheduled.get(i)).time;
                // The date text is split on "/" into year, month and day; the month is lowered by
                // one because Calendar counts months from zero.
                String date[] = AppUtils.formatDate(sendTime).split("/");
                int year = Integer.parseInt(date[0]);
                int month = Integer.parseInt(date[1]) - 1;
                int day = Integer.parseInt(date[2]);
                String localTime[] = AppUtils.formatTime24(sendTime, true).split(":");
                // Only the first two characters after the colon are read as minutes, so anything
                // formatTime24 appends after them is ignored.
                int hour = Integer.valueOf(localTime[0]), minutes = Integer.valueOf(localTime[1].substring(0, 2));

                Intent intent = new Intent(service, AlarmScheduleReceiver.class);
                intent.putExtra("id", ((AlarmItem) scheduled.get(i)).id);
                intent.putExtra("address", ((AlarmItem) scheduled.get(i)).address);
                intent.putExtra("body", ((AlarmItem) scheduled.get(i)).body);
                if(((AlarmItem) scheduled.get(i)).isMms) {
                    intent.putExtra("mms", true);
                }
                // The item id is used as the request code, so each scheduled item gets its own
                // PendingIntent, and an item with the same id matches the same one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(service, ((AlarmItem) scheduled.get(i)).id, intent, 0x10000000);
                time = Calendar.getInstance();
                time.set(Calendar.YEAR, year);
                time.set(Calendar.MONTH, month);
                time.set(Calendar.DAY_OF_MONTH, day);
                time.set(Calendar.HOUR_OF_DAY, hour);
                time.set(Calendar.MINUTE, minutes);
                // Seconds and milliseconds are zeroed, so the alarm fires at the start of the
                // stored minute.
                time.set(Calendar.SECOND, 0);
                time.set(Calendar.MILLISECOND, 0);
                alarmManager.set(1, time.getTimeInMillis(), pendingIntent);
            }
		} catch(Exception e) {
			// One malformed item, for example a date part that is not a number, ends the run and
			// leaves the later items unscheduled.
			e.printStackTrace();
		}
	}

	private WeezyService service;
}

/*
 * Stores the picked hour and minute on the activity and writes them to timeText. It uses 12-hour
 * form for the US locale or any English-language locale and 24-hour form otherwise. It then
 * refreshes the schedule label with the dateText that DateSetListener sets.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.sms.social.weezy.ScheduledMessageList;

import java.util.Locale;

/**
 * Formats and displays the scheduled delivery time after picking hours and minutes.
 */
public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    private ScheduledMessageList messageList;

    /**
     * @param scheduledMessageList hosting activity
     */
    public TimeSetListener(ScheduledMessageList scheduledMessageList) {
        messageList = scheduledMessageList;
    }

    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        messageList.hourOfDay = hourOfDay;
        messageList.minuteOfHour = minute;

        final String hour;
        // Hours and minutes below 10 are zero-padded, so 9 and 5 become "09" and "05".
        if (hourOfDay < 10) {
            hour = "0" + String.valueOf(hourOfDay);
        } else {
            hour = String.valueOf(hourOfDay);
        }
        final String displayMinute;
        if (minute < 10) {
            displayMinute = "0" + String.valueOf(minute);
        } else {
            displayMinute = String.valueOf(minute);
        }

        if (Locale.getDefault().equals(Locale.US) || Locale.getDefault().getLanguage().equals("en")) {
            // 12H
            String endTime;
            // Noon stays 12 and later hours drop by 12, so 12:30 gives "12:30 PM" and 13:07 gives
            // "01:07 PM".
            if (hourOfDay >= 12) {
                final int hour1 = hourOfDay > 12 ? hourOfDay - 12 : hourOfDay;
                final String hour2;
                if (hour1 < 10) {
                    hour2 = "0" + String.valueOf(hour1);
                } else {
                    hour2 = String.valueOf(hour1);
                }
                endTime = hour2 + ":" + displayMinute + " PM";
            } else {
                // Hour 0 is shown as 12, so 0:05 gives "12:05 AM", while 9:45 gives "09:45 AM".
                endTime = (hourOfDay == 0 ? "12" : hour) + ":" + displayMinute + " AM";
            }
            messageList.timeText = endTime;
        } else {
            // 24H
            messageList.timeText = hour + ":" + displayMinute;
        }
        // The label is dateText followed by timeText, so it reflects whichever of the two pickers
        // ran last together with the other's stored value.
        messageList.scheduleText.setText(messageList.dateText + messageList.timeText);
    }
}

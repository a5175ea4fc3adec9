/*
 * Stores the picked year, month and day on the activity and rebuilds the schedule label. The label
 * is dateText joined with the timeText that TimeSetListener writes.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Updates the human-readable date label after the user picks a calendar day.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    private ScheduledMessageList messageList;

    /**
     * @param scheduledMessageList hosting activity
     */
    public DateSetListener(ScheduledMessageList scheduledMessageList) {
        messageList = scheduledMessageList;
    }

    public final void onDateSet(DatePicker view, int year, int month, int day) {
        messageList.year = year;
        messageList.month = month;
        messageList.dayOfMonth = day;

        // DatePicker months start at 0, so 1 is added. The parts are not zero-padded, so month 0
        // with day 5 ends in "/1/5".
        final String schedDate = year + "/" + (month + 1) + "/" + day;
        // The "today" text is used only if getCurrentDate() returns exactly this unpadded form.
        if (AppUtils.getCurrentDate().equals(schedDate)) {
            messageList.dateText = messageList.getString(R.string.today_at);
            messageList.scheduleText.setText(messageList.dateText + messageList.timeText);
        } else {
            // SimpleDateFormat accepts the unpadded digits, so "/1/5" parses as the fifth day of
            // the first month.
            final SimpleDateFormat parsedFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            try {
                final Date date = parsedFormat.parse(schedDate);
                messageList.dateText = AppUtils.formatDateLocalized(date.getTime()) + messageList.getString(R.string.at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            messageList.scheduleText.setText(messageList.dateText + messageList.timeText);
        }
    }
}

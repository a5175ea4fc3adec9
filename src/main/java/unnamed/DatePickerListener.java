/*
 * Date-set handler that stores the chosen date in Assistant.birthDate as year/month/day. It shows
 * a localized form of the same date on the picker button.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import com.sms.social.weezy.Assistant;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    private final Button button;

    DatePickerListener(AssistantPageFragment owner, Button button) {
        this.button = button;
    }

    @Override
    public final void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        // The picker's month is zero-based, so January 5, 1990 arrives as (1990, 0, 5) and becomes
        // "1990/1/5", which is stored unlocalized.
        String date = String.valueOf(year) + "/" + String.valueOf(monthOfYear + 1) + "/"
                + String.valueOf(dayOfMonth);
        Assistant.birthDate = date;
        final java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy/MM/dd",
                Locale.getDefault());
        try {
            final Date theDate = formatter.parse(date);
            final long birthdayInMs = theDate.getTime();
            // If parsing fails, the button keeps the raw slash form.
            date = AppUtils.formatDateLocalized(birthdayInMs);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        button.setText(date);
    }
}

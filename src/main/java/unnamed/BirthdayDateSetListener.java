/*
 * Stores a date chosen in a date picker as the "birthday" preference string, in year/month/day
 * form.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.sms.social.weezy.PrefActivity;

public final class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

    public BirthdayDateSetListener(PrefActivity activity) {
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months start at zero, so month index 0 is written as 1. No part is
        // zero-padded.
        AppDataStore.putString2("birthday", new StringBuilder(String.valueOf(String.valueOf(year))).append("/").append(String.valueOf(month + 1)).append("/").append(String.valueOf(day)).toString());
    }
}

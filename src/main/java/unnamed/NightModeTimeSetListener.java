/*
 * Saves a time picked for night mode, as either the day time or the night time, and shows it as
 * the preference's summary.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.preference.Preference;
import android.widget.TimePicker;

import com.sms.social.weezy.PrefActivity;

public final class NightModeTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    private PrefActivity activity;
    /**
     * Set by the caller. True writes "night_mode_time_day" and false writes
     * "night_mode_time_night".
     */
    private final boolean daytime;
    private final Preference timePreference;

    public NightModeTimeSetListener(PrefActivity activity, boolean daytime, Preference preference) {
        this.activity = activity;
        this.daytime = daytime;
        this.timePreference = preference;
    }

    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        if (daytime) {
            // The time is stored as hour:minute, using the picker's 0–23 hour and no zero padding,
            // so hour 7 and minute 5 give "7:5".
            AppDataStore.putString2("night_mode_time_day", new StringBuilder(String.valueOf(String.valueOf(hour))).append(":").append(String.valueOf(minute)).toString());
        } else {
            AppDataStore.putString2("night_mode_time_night", new StringBuilder(String.valueOf(String.valueOf(hour))).append(":").append(String.valueOf(minute)).toString());
        }
        // The same string is formatted by PrefActivity.formatTime for display, so the summary
        // updates without reading back the stored value.
        this.timePreference.setSummary(PrefActivity.formatTime(activity, new StringBuilder(String.valueOf(String.valueOf(hour))).append(":").append(String.valueOf(minute)).toString()));
    }
}

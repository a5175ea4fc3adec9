/*
 * When the dialog is confirmed, hands off to PrefActivity.openBirthdayPicker for the activity it
 * was built with. It holds no other state.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

public final class OpenBirthdayPickerConfirm implements DialogInterface.OnClickListener {

    private PrefActivity activity;

    public OpenBirthdayPickerConfirm(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrefActivity.openBirthdayPicker(activity);
    }
}

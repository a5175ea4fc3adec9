/*
 * When the dialog button is clicked, clears the stored birthday by writing an empty string to the
 * "birthday" key.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

public final class ClearBirthdayOnConfirm implements DialogInterface.OnClickListener {

    public ClearBirthdayOnConfirm(PrefActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppDataStore.putString2("birthday", "");
    }
}

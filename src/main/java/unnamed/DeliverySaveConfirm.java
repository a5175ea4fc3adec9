/*
 * When the dialog is confirmed, saves the SMS and MMS delivery choices that the activity holds in
 * deliveryFlags.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

public final class DeliverySaveConfirm implements DialogInterface.OnClickListener {

    private PrefActivity activity;

    public DeliverySaveConfirm(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Index 0 holds the SMS flag and index 1 the MMS flag, matching the item positions of the
        // multi-choice listener that fills them.
        AppDataStore.putBoolean2("delivery_sms", this.activity.deliveryFlags[0]);
        AppDataStore.putBoolean2("delivery_mms", this.activity.deliveryFlags[1]);
    }
}

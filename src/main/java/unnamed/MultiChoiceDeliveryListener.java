/*
 * Copies each check or uncheck in a multi-choice dialog into the activity's deliveryFlags, at the
 * index of the item's position.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

public final class MultiChoiceDeliveryListener implements DialogInterface.OnMultiChoiceClickListener {

    private PrefActivity activity;

    public MultiChoiceDeliveryListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean z) {
        this.activity.deliveryFlags[which] = z;
    }
}

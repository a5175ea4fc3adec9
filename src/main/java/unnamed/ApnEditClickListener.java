/*
 * Handles the button of the APN dialog by dismissing it and then opening either PrefActivity's
 * list of device access points or the manual APN editor.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.PrefActivity;

public final class ApnEditClickListener implements View.OnClickListener {

    private PrefActivity activity;

    private final ThemedCustomDialog dialog;

    public ApnEditClickListener(PrefActivity activity, ThemedCustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is closed in both branches, before the next screen opens.
        this.dialog.dismiss();
        // The device's access points are offered first when they can be read.
        if (PrefActivity.canLoadApnList(this.activity) && this.activity.apnList.size() > 0) {
            PrefActivity.openApnList(this.activity);
        } else {
            PrefActivity.openApnEditor(this.activity);
        }
    }
}

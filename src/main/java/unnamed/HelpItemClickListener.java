/*
 * Handles taps in the side menu's help dialog by closing the dialog and starting the chosen screen
 * from the helper's activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.ContactDeveloper;
import com.sms.social.weezy.StorageUsed;

/**
 * Help list of the side menu: 0 opens the contact form, 1 the storage used by the app.
 */
public final class HelpItemClickListener implements AdapterView.OnItemClickListener {

    private SideMenuHelper helper;
    private final ThemedCustomDialog dialog;

    public HelpItemClickListener(SideMenuHelper helper, ThemedCustomDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed first for every position, including any position that starts no
        // screen.
        this.dialog.dismiss();
        switch (position) {
            case 0:
                this.helper.activity.startActivity(new Intent(this.helper.activity, ContactDeveloper.class));
                break;
            case 1:
                // The storage screen opens only when the external storage check passes; the true
                // flag is passed through to that check.
                if (AppUtils.checkExternalStorage(this.helper.activity, true)) {
                    this.helper.activity.startActivity(new Intent(this.helper.activity, StorageUsed.class));
                }
                break;
        }
    }
}

/*
 * Applies the confirmed choice of the APN selection dialog, using the apnIndex that the radio
 * group stored on PrefActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

public final class ApnValidateClickListener implements DialogInterface.OnClickListener {

    private PrefActivity activity;

    public ApnValidateClickListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With two parsed entries, indexes 0 and 1 store that entry, while index 2, the last
        // radio, opens the editor.
        if (this.activity.apnIndex >= this.activity.apnList.size()) {
            // "Configure manually" comes after the parsed entries.
            PrefActivity.openApnEditor(this.activity);
        } else {
            ApnEntry entry = (ApnEntry) this.activity.apnList.get(this.activity.apnIndex);
            // All three settings come from the same entry, and proxy and port are stored as held,
            // even when empty.
            AppDataStore.putString2("apn_mmsc", entry.mmsc);
            AppDataStore.putString2("apn_proxy", entry.proxy);
            AppDataStore.putString2("apn_port", entry.port);
        }
    }
}

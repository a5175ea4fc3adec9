/*
 * Sets the sending protocol from a radio group dialog, then closes the dialog. MMS is saved only
 * when an MMSC value is stored. Otherwise the APN settings page is opened instead and nothing is
 * saved. WeezySMS is saved without any check.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.PrefMenu;
import com.sms.social.weezy.R;

public final class SendingProtocolGroupChange implements RadioGroup.OnCheckedChangeListener {

    private PrefActivity activity;
    private final CustomDialogBuilder dialog;

    public SendingProtocolGroupChange(PrefActivity activity, CustomDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onCheckedChanged(RadioGroup radioGroup, int which) {
        switch (which) {
            case 0:
                // "apn_mmsc" is read with an empty default, so a missing key counts the same as an
                // empty one.
                if (!AppDataStore.getString("apn_mmsc", "").equals("")) {
                    // Below API 21, an info dialog about mobile data is shown before MMS is saved,
                    // with an OK button that has no listener. On API 21 and above, MMS is saved
                    // directly.
                    if (Build.VERSION.SDK_INT < 21) {
                        CustomDialogBuilder autoData = new CustomDialogBuilder(
                                this.activity,
                                android.R.drawable.ic_dialog_info,
                                this.activity.getString(R.string.mobile_data),
                                this.activity.getString(R.string.auto_data_info),
                                PrefMenu.themeColor,
                                (byte) 0
                        );
                        autoData.setPositiveButton(this.activity.getString(R.string.ok), null);
                        autoData.show();
                    }
                    AppDataStore.putString2("sending_protocol", "MMS");
                } else {
                    Toast.makeText(this.activity, this.activity.getString(R.string.apn_unconfigured), Toast.LENGTH_LONG).show();
                    // Opens a new PrefActivity with prefPage 4 and the apn_settings flag set to
                    // true. "sending_protocol" keeps its old value.
                    Intent intent = new Intent(this.activity, PrefActivity.class);
                    intent.putExtra("prefPage", 4);
                    intent.putExtra("apn_settings", true);
                    this.activity.startActivity(intent);
                    // This break only leaves the switch, so the dialog below is still dismissed.
                    break;
                }
                break;
            case 1:
                // WeezySMS needs no setup: the overscroll glow takes the theme color, as after
                // the app's other dialogs, and the protocol is saved.
                ChatHelper.tintOverscroll(this.activity, PrefMenu.themeColor);
                AppDataStore.putString2("sending_protocol", "WeezySMS");
                break;
        }
        // Runs for every ID, including IDs that match no case.
        this.dialog.dismiss();
    }
}

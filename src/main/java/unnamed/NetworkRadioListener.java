/*
 * Radio-group handler for choosing how messages are sent. Checking the MMS button keeps it checked
 * only when an MMSC value is stored in AppDataStore. Otherwise it unchecks the button, shows an
 * APN-unconfigured toast and opens PrefActivity with the APN extras. Checking the other button
 * selects "WeezySMS" and retints overscroll with the accent color.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;

final class NetworkRadioListener implements RadioGroup.OnCheckedChangeListener {
    private final RadioButton current, intermediate;
    private AssistantPageFragment fragment;

    NetworkRadioListener(AssistantPageFragment owner, RadioButton information, RadioButton clicked) {
        this.fragment = owner;
        this.current = information;
        this.intermediate = clicked;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        if (checkedId == current.getId()) {
            // A missing "apn_mmsc" value defaults to the empty string, so missing and empty both
            // count as unconfigured.
            if (!AppDataStore.getString("apn_mmsc", "").equals("")) {
                // Below Lollipop, an extra mobile-data info dialog is shown as MMS is selected.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    final CustomDialogBuilder d1 = new CustomDialogBuilder(fragment.getActivity(),
                            android.R.drawable.ic_dialog_info, fragment.getString(R.string.mobile_data),
                            fragment.getString(R.string.auto_data_info), ChatList.accentColor, (byte) 0);
                    d1.setPositiveButton(fragment.getString(R.string.ok), null);
                    d1.show();
                }
                current.setChecked(true);
                Assistant.sendingProtocol = "MMS";
            } else {
                // Assistant.sendingProtocol is left as it was on this path; only the button and
                // the preferences screen change.
                current.setChecked(false);
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.apn_unconfigured),
                        Toast.LENGTH_LONG).show();
                final Intent prefs = new Intent(fragment.getActivity(), PrefActivity.class);
                prefs.putExtra("prefPage", 4);
                prefs.putExtra("apn_settings", true);
                fragment.startActivity(prefs);
            }
        } else if (checkedId == intermediate.getId()) {
            Assistant.sendingProtocol = "WeezySMS";
            ChatHelper.tintOverscroll(fragment.getActivity(), ChatList.accentColor);
        }
    }
}

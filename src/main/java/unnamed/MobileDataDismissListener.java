/*
 * Dismiss handler that chains a second dialog. Once the sending-protocol info dialog closes, it
 * shows a mobile-data advice dialog with a single OK button, built from the owning fragment's
 * strings and accent color.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;

final class MobileDataDismissListener implements DialogInterface.OnDismissListener {
    private SendingProtocolClickListener owner;

    MobileDataDismissListener(SendingProtocolClickListener sendingProtocolClickListener) {
        this.owner = sendingProtocolClickListener;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        final CustomDialogBuilder d2 = new CustomDialogBuilder(owner.fragment.getActivity(), android.R.drawable.ic_dialog_info,
                owner.fragment.getString(R.string.mobile_data), owner.fragment.getString(R.string.advice_weezy_sms),
                ChatList.accentColor, (byte) 0);
        // A null listener means OK only closes the dialog.
        d2.setPositiveButton(owner.fragment.getString(R.string.ok), null);
        d2.show();
    }
}

/*
 * Click handler that explains the sending protocols in an info dialog with an OK button. On
 * Lollipop and later, closing that dialog opens the mobile-data advice dialog through
 * MobileDataDismissListener. Overscroll is retinted with the accent color after the dialog is
 * shown.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;

final class SendingProtocolClickListener implements View.OnClickListener {
    AssistantPageFragment fragment;

    SendingProtocolClickListener(AssistantPageFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        final CustomDialogBuilder d1 = new CustomDialogBuilder(fragment.getActivity(), android.R.drawable.ic_dialog_info,
                fragment.getString(R.string.sending_protocol), fragment.getString(R.string.sending_protocol_info),
                ChatList.accentColor, (byte) 0);
        d1.setPositiveButton(fragment.getString(R.string.ok), null);
        // Below Lollipop, no follow-up dialog is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            d1.setOnDismissListener(new MobileDataDismissListener(this));
        }
        d1.show();
        ChatHelper.tintOverscroll(fragment.getActivity(), ChatList.accentColor);
    }
}

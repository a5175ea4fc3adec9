/*
 * Click handler that sets the preview mode to 1 and asks for confirmation before the dark-theme
 * preview. Yes goes to PreviewDarkConfirmListener, and No just closes the dialog.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.Assistant;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;

final class PreviewDarkClickListener implements View.OnClickListener {
    AssistantPageFragment fragment;

    PreviewDarkClickListener(AssistantPageFragment owner) {
        this.fragment = owner;
    }

    @Override
    public final void onClick(View v) {
        // The mode is set before the dialog appears, so it stays 1 even if the user answers No.
        Assistant.previewMode = 1;
        final CustomDialogBuilder d = new CustomDialogBuilder(fragment.getActivity(), android.R.drawable.ic_dialog_alert,
                fragment.getString(R.string.preview), fragment.getString(R.string.preview_dark_theme), ChatList.accentColor,
                (byte) 0);
        d.setPositiveButton(fragment.getString(R.string.yes), new PreviewDarkConfirmListener(this));
        d.setNegativeButton(fragment.getString(R.string.no), null);
        d.show();
    }
}

/*
 * Dismisses the themed dialog it was built with whenever the attached view is clicked.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.FriendList;

public final class DismissDialogListener2 implements View.OnClickListener {
    private final ThemedCustomDialog dialog;

    public DismissDialogListener2(FriendList friendList, ThemedCustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}

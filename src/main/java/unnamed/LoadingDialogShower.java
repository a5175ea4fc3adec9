/*
 * Sets up and shows the loading progress dialog on the UI thread. It is indeterminate and not
 * cancelable, so the back key cannot close it.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class LoadingDialogShower implements Runnable {
    private FriendProfileLoader loader;
    final private ProgressDialog dialog;

    LoadingDialogShower(FriendProfileLoader p, ProgressDialog dialog) {
        this.loader = p;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.setMessage(loader.page.getString(R.string.loading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }
}

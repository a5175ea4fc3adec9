/*
 * Creates a new progress dialog on the friend list with the searching message and shows it as not
 * cancelable. It is stored in the shared progressDialog field, which HideSearchDialog later
 * dismisses.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class ShowSearchDialog implements Runnable {
    private InboxLoader loader;

    ShowSearchDialog(InboxLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.friends.progressDialog = new ProgressDialog(loader.friends);
        loader.friends.progressDialog.setMessage(loader.friends.getString(R.string.searching_invitations));
        loader.friends.progressDialog.setIndeterminate(true);
        loader.friends.progressDialog.setCancelable(false);
        loader.friends.progressDialog.show();
    }
}

/*
 * Shows the progress dialog with the sharing message on the UI thread as ShareThread's first step.
 * The dialog is indeterminate and not cancelable, so it stays until HideProgressRunnable dismisses
 * it.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class ShowProgressRunnable3 implements Runnable {
    
    private final ProgressDialog progressDialog;
    private ShareThread sharer;
    
    ShowProgressRunnable3(ShareThread sharer, ProgressDialog progressDialog) {
        this.sharer = sharer;
        this.progressDialog = progressDialog;
    }
    
    public final void run() {
        this.progressDialog.setMessage(this.sharer.outer.activity.getString(R.string.sharing));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}

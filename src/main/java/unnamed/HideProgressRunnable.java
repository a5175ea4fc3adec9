/*
 * Runs on the UI thread once ShareThread has finished. It refreshes the adapter and the post count
 * text when shareMode is 0, dismisses the share dialog if there is one, and then dismisses the
 * progress dialog.
 */
package unnamed;

import android.app.ProgressDialog;

final class HideProgressRunnable implements Runnable {
    
    private final ProgressDialog progressDialog;
    private ShareThread sharer;
    
    HideProgressRunnable(ShareThread sharer, ProgressDialog progressDialog) {
        this.sharer = sharer;
        this.progressDialog = progressDialog;
    }
    
    public final void run() {
        // Mode 0 is the ShareThread branch that writes nbPosts, so that is the case in which the
        // list and the count text change.
        if(this.sharer.outer.shareMode == 0) {
            this.sharer.outer.notifyDataSetChanged();
            this.sharer.outer.activity.postCountText.setText(String.valueOf(AppDataStore.getNbPosts()));
        }
        if(this.sharer.outer.shareDialog != null) {
            this.sharer.outer.shareDialog.dismiss();
        }
        this.progressDialog.dismiss();
    }
}

/*
 * Runs on the UI thread as ShareTask's last step. When the user's own page received the share, it
 * refreshes the owner's list and post count, then closes the share dialog if there is one and the
 * progress dialog.
 */
package unnamed;

import android.app.ProgressDialog;

final class DismissProgressRunnable implements Runnable {

    private ShareTask task2;
    private final boolean ownFlag;
    private final ProgressDialog progressDialog;

    DismissProgressRunnable(ShareTask task, final boolean ownFlag, ProgressDialog progressDialog) {
        this.task2 = task;
        this.ownFlag = ownFlag;
        this.progressDialog = progressDialog;
    }

    public final void run() {
        // ownFlag is ShareTask's isMineProfile, which only the chosen-friends branch
        // (shareVisibility 1) can set to true.
        if(this.ownFlag) {
            this.task2.activity.notifyDataSetChanged();
            this.task2.activity.friendPage.postCountView.setText(String.valueOf(AppDataStore.getNbPosts()));
        }

        if(this.task2.activity.shareDialog != null) {
            this.task2.activity.shareDialog.dismiss();
        }

        this.progressDialog.dismiss();
    }
}

/*
 * Posted by ShareTask at the start of its run to show its progress dialog on the UI thread, with
 * the sharing message, an indeterminate bar and cancelling disabled, so that it stays up until
 * DismissProgressRunnable closes it.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class ShowProgressRunnable2 implements Runnable {
    private ShareTask task;
    private final ProgressDialog dialog;

    ShowProgressRunnable2(ShareTask pTask, ProgressDialog dialog) {
        this.task = pTask;
        this.dialog = dialog;
    }

    public final void run() {
        this.dialog.setMessage(this.task.activity.friendPage.getString(R.string.sharing));
        this.dialog.setIndeterminate(true);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }
}

/*
 * Posted by ProfileLoadThread to the UI thread; it shows the shared progress dialog as an
 * indeterminate, non-cancelable loading message that stays up until ProfileUiUpdateRunnable
 * dismisses it.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.R;

final class ProgressShowRunnable
implements Runnable
{

    private ProfileLoadThread parent;
    private final ProgressDialog progressDialog;

    ProgressShowRunnable(ProfileLoadThread profileloadthread, ProgressDialog progressdialog)
    {
        parent = profileloadthread;
        progressDialog = progressdialog;
    }

    @Override
    public final void run()
    {
        progressDialog.setMessage(parent.activity.getString(R.string.loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}

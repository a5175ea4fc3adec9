/*
 * Runnable that shows a short toast saying an MMS download failed. It is posted to a view so that
 * it runs on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class DownloadFailToast implements Runnable {
    private final Context context;

    DownloadFailToast(MmsDownloadTask task, Context context) {
        this.context = context;
    }

    public final void run() {
        Toast.makeText(context, context.getString(R.string.msg_download_fail), android.widget.Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows the msg_sent text as a short toast. MmsSentReceiver posts it to the UI handler after a
 * send with id -31.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class SentToastRunnable implements Runnable {
    private final Context context;

    SentToastRunnable(MmsSentReceiver receiver, Context context) {
        this.context = context;
    }

    public final void run() {
        Toast.makeText(this.context, this.context.getString(R.string.msg_sent), 0).show();
    }
}

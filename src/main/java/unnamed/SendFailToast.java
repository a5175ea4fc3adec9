/*
 * Shows a toast with the msg_fail string using the context given at construction, so that a worker
 * can post it to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.sms.social.weezy.R;

final class SendFailToast implements Runnable {
    private final Context context;

	SendFailToast(MmsSmsSender manager, Context ctx) {
		context = ctx;
	}

	@Override
	public final void run() {
		Toast.makeText(context, context.getString(R.string.msg_fail), 0).show();
	}

}

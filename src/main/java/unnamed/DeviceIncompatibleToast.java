/*
 * Shows a toast with the device_not_compatible_autodata string in the stored context; as a
 * Runnable it can be posted to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.sms.social.weezy.R;

public final class DeviceIncompatibleToast implements Runnable {

	public DeviceIncompatibleToast(Context ctx) {
		context = ctx;
	}

	@Override
	public final void run() {
		Toast.makeText(context, context.getString(R.string.device_not_compatible_autodata), 0).show();
	}

	private final Context context;
}

/*
 * Receiver tied to the main screen that, on the app's MMS broadcast, creates the MMS monitor if
 * needed and starts it monitoring.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;

public final class MmsReceiver4 extends BroadcastReceiver {
	
	private Main main;

	public MmsReceiver4(Main main) {
		this.main = main;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction() == null) return;
		if (!intent.getAction().equals(main.getString(R.string.broadcast_mms))) return;
		int type = intent.getIntExtra("type", 0);
		// Broadcasts whose type extra is 134 are ignored; a missing extra defaults to 0 and
		// passes.
		if (type == 134) return;
		AppUtils.logMessage("MMS qui arrive depuis Main");
		// The monitor is created once and kept on Main, so later broadcasts reuse it.
		if (main.mmsSender == null) {
			main.mmsSender = new MmsMonitor(main);
		}
		main.mmsSender.startMonitoring();
	}
}

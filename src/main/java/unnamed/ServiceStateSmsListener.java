/*
 * Watches phone service state and, when service returns, sends the first sendable entry in the
 * "pending" preference list. WeezyService.enabled acts as a gate: it is cleared before the scan
 * and set back only if the list is empty or no entry is an SMS or SOCIAL message. After a send it
 * stays false. Other states are only logged.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.sms.social.weezy.WeezyService;

import java.util.ArrayList;
import java.util.List;

public final class ServiceStateSmsListener extends PhoneStateListener {

	private Context context;
	
	public ServiceStateSmsListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onServiceStateChanged(ServiceState serviceState) {
		super.onServiceStateChanged(serviceState);
		switch (serviceState.getState()) {
		case ServiceState.STATE_IN_SERVICE:
			AppUtils.logDebug("PhoneStateListener", "onServiceStateChanged: STATE_IN_SERVICE");
			AppUtils.logMessage("Ready: " + WeezyService.enabled);
			if (WeezyService.enabled) {
				WeezyService.enabled = false;
				PreferenceListStore listStore = new PreferenceListStore(context);
				List<String> list = new ArrayList<String>();
				// The empty ArrayList created above is replaced at once by the stored list.
				list = listStore.getStringList("pending");
				if (list.size() == 0)
					WeezyService.enabled = true;
				else {
					// Pending entries are '|'-separated; field 5 holds the message kind
					for (int i = 0; i < list.size(); i++) {
						// Each entry is split on '|': field 5 picks the kind, fields 0 and 2 are
						// passed to the send call, and field 1 is parsed as a long.
						String[] sms = list.get(i).split("\\|");
						if (sms[5].equals("SMS")) {
							AppUtils.logMessage("PhoneStateListener SEND SMS");
							MmsSmsSender m = new MmsSmsSender(context);
							m.sendSmsWithReturn(sms[0], sms[2], sms[1], Long.parseLong(sms[1]));
							// Only the first SMS or SOCIAL entry is sent per service event, and
							// the break also skips restoring enabled.
							break;
						}
						else if (sms[5].equals("SOCIAL")) {
							AppUtils.logMessage("PhoneStateListener SEND SOCIAL SMS");
							MmsSmsSender m = new MmsSmsSender(context);
							m.sendSmsWithTime(sms[0], sms[2], Long.parseLong(sms[1]));
							break;
						}
						// enabled returns to true only when the last entry has been checked
						// without any send.
						if (i == list.size() - 1)
							WeezyService.enabled = true;
					}
				}
			}
			return;
			
		case ServiceState.STATE_OUT_OF_SERVICE:
			AppUtils.logDebug("PhoneStateListener", "onServiceStateChanged: STATE_OUT_OF_SERVICE");
			return;
			
		case ServiceState.STATE_EMERGENCY_ONLY:
			AppUtils.logDebug("PhoneStateListener", "onServiceStateChanged: STATE_EMERGENCY_ONLY");
			return;
			
		case ServiceState.STATE_POWER_OFF:
			AppUtils.logDebug("PhoneStateListener", "onServiceStateChanged: STATE_POWER_OFF");
			return;
		}
	}
}

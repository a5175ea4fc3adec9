/*
 * Runs AlarmBirthdayReceiver.checkBirthdays for the given service, so that the check can be handed
 * to a thread or handler.
 */
package unnamed;

import com.sms.social.weezy.AlarmBirthdayReceiver;
import com.sms.social.weezy.WeezyService;

public final class BirthdayAlarmTask implements Runnable {

	public BirthdayAlarmTask(WeezyService weezyService) {
		service = weezyService;
	}

	@Override
	public final void run() {
		AlarmBirthdayReceiver.checkBirthdays(service);

	}	private WeezyService service;
}

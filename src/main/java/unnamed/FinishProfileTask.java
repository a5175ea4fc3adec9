/*
 * Runs on the UI thread once ProfileCreateThread has stored the profile. It schedules the birthday
 * alarm and dismisses the progress dialog. It then opens Main with the assistant extra set to true
 * and finishes the assistant.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

final class FinishProfileTask implements Runnable {
	private ProfileCreateThread thread;
	private final ProgressDialog dialog;

	FinishProfileTask(ProfileCreateThread th, ProgressDialog dlg) {
		thread = th;
		dialog = dlg;
	}

	@Override
	public final void run() {
		WeezyService.scheduleBirthdayAlarm(thread.listener.parent.assistant.getApplicationContext());

		//Everything has completed successfully, hide the loading dialog and continue to main
		dialog.dismiss();
		thread.listener.parent.assistant.startActivity(new Intent(thread.listener.parent.assistant, Main.class).putExtra("assistant",true));
		thread.listener.parent.assistant.finish();
	}
}

/*
 * Runs one second after a starfield send from SendClickListener3. It deletes the temporary header
 * image in the social Profile folder if one exists, then returns RESULT_OK with an empty Intent
 * and finishes the CustomizeStarfield screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.sms.social.weezy.CustomizeStarfield;
import com.sms.social.weezy.WeezyService;

import java.io.File;

final class ClearHeaderRunnable implements Runnable {
	private SendClickListener3 clickListener;
	
	ClearHeaderRunnable(SendClickListener3 click) {
		clickListener = click;
	}
	
	@Override
	public final void run() {
		if (new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg").exists()) {
			new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg").delete();
		}
		((CustomizeStarfield) clickListener.sender.context).setResult(Activity.RESULT_OK, new Intent());
		((CustomizeStarfield) clickListener.sender.context).finish();
	}
}

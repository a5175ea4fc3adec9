/*
 * Deletes the temporary header JPEG in the social Profile folder after the preview dialog has
 * closed.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class DeleteHeaderTempRunnable implements Runnable {
	DeleteHeaderTempRunnable(DismissCleanupListener dismissCleanupListener) {
		
	}
	
	@Override
	public final void run() {
		new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg").delete();
	}
}

/*
 * Deletes both the JPEG and the PNG temporary avatar in the social Profile folder; either may be
 * missing, since a failed delete only returns false.
 */
package unnamed;

import com.sms.social.weezy.WeezyService;

import java.io.File;

final class DeleteAvatarTempRunnable implements Runnable {
	DeleteAvatarTempRunnable(DismissCleanupListener dismissCleanupListener) {
		
	}
	
	@Override
	public final void run() {
		new File(WeezyService.getSocialDir() + "/Profile/", "temp_avatar.jpg").delete();
		new File(WeezyService.getSocialDir() + "/Profile/", "temp_avatar.png").delete();
	}
}

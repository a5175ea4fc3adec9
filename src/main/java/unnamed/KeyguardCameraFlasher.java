/*
 * Blinks the torch for as long as the keyguard reports restricted input mode. Each cycle stays on
 * for ledOnTime minus 50 ms and off for twice ledOffTime, and both values are read again on every
 * cycle. Once the lock clears, the torch is turned off, the camera is released and its reference
 * is cleared.
 */
package unnamed;

import android.app.KeyguardManager;
import android.hardware.Camera;

import com.sms.social.weezy.WeezyService;

public final class KeyguardCameraFlasher implements Runnable {

	public KeyguardCameraFlasher(KeyguardManager manager) {
		keyguardManager = manager;
	}

	@Override
	public final void run() {
		while(keyguardManager.inKeyguardRestrictedInputMode()) {
			WeezyService.turnOnTorch();
			try {
				Thread.sleep(WeezyService.ledOnTime - 50);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			WeezyService.turnOffTorch();
			try {
				Thread.sleep(WeezyService.ledOffTime * 2);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Checked again so that the cleanup is skipped if the lock came back between the loop's
		// last test and this one.
		if(!keyguardManager.inKeyguardRestrictedInputMode()) {
			WeezyService.resetFlashPending(false);
			WeezyService.turnOffTorch();
			if(WeezyService.getCamera() != null) {
				WeezyService.getCamera().release();
			}
			WeezyService.releaseCamera((Camera) null);
		}
	}

	private final KeyguardManager keyguardManager;
}

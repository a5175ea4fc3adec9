/*
 * Blinks the torch six times, 75 ms on and 75 ms off, about 900 ms in all. It then calls
 * resetFlashPending(false), switches the torch off, releases the camera if one is held and clears
 * the stored camera reference.
 */
package unnamed;

import android.hardware.Camera;

import com.sms.social.weezy.WeezyService;

public final class CameraFlashBlinker implements Runnable {

	@Override
	public final void run() {
		for(int i = 0; i < 6; i++) {
			WeezyService.turnOnTorch();
			try {
				Thread.sleep(75L);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			WeezyService.turnOffTorch();
			try {
				Thread.sleep(75L);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}

		WeezyService.resetFlashPending(false);
		WeezyService.turnOffTorch();
		if(WeezyService.getCamera() != null)
			WeezyService.getCamera().release();
		WeezyService.releaseCamera((Camera) null);
	}
}

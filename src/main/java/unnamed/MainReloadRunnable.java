/*
 * Runnable that draws one frame of the main screen's starfield when run.
 */
package unnamed;

import com.sms.social.weezy.Main;

public final class MainReloadRunnable implements Runnable {

	private Main main;

	public MainReloadRunnable(Main main) {
		this.main = main;
	}

	@Override
	public final void run() {
		main.starfield.drawFrame();
	}
}

/*
 * Runnable that draws one frame of the main screen's starfield when run.
 */
package unnamed;

import com.sms.social.weezy.Main;

public final class MainRefreshRunnable implements Runnable {

	private Main main;

	public MainRefreshRunnable(Main main) {
		this.main = main;
	}

	@Override
	public final void run() {
		main.starfield.drawFrame();
	}
}

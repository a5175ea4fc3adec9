/*
 * Runnable that sets the static Main.activityResumed flag to false when run; the Main argument is
 * ignored.
 */
package unnamed;

import com.sms.social.weezy.Main;

public final class ResetFlagRunnable implements Runnable {

    public ResetFlagRunnable(Main main) {}

	@Override
	public final void run() {
        Main.activityResumed = false;		
	}
}

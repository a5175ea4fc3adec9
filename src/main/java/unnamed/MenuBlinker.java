/*
 * Flips the friend list's transparentMenu flag and asks for the options menu to be rebuilt each
 * time, so the menu's look follows the flag.
 */
package unnamed;

import com.sms.social.weezy.FriendList;

/**
 * Blinks the friend list's options menu indicator five times.
 */
public final class MenuBlinker implements Runnable {
	
	private FriendList friends;
	
	public MenuBlinker(FriendList f) {
		this.friends = f;
	}
	
	@Override
	public final void run() {
		// Each pass waits 250 ms, sets the flag, waits 250 ms and clears it, so five passes take
		// about 2.5 seconds and end with the flag false.
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(250);
			} catch (final InterruptedException ex) {
				// An interrupt is only printed, and blinking carries on.
				ex.printStackTrace();
			}
			
			friends.transparentMenu = true;
			friends.invalidateOptionsMenu();
			
			try {
				Thread.sleep(250);
			} catch (final InterruptedException ex) {
				ex.printStackTrace();
			}
			
			friends.transparentMenu = false;
			friends.invalidateOptionsMenu();
		}
	}
	
}

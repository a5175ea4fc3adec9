/*
 * Frame callback for a starfield built by ThemeApplyListener2 for built-in theme 2; each run draws
 * one frame.
 */
package unnamed;

final class StarfieldStartRunnable implements Runnable {
	private ThemeApplyListener2 owner;
    StarfieldStartRunnable(ThemeApplyListener2 owner) {
    	this.owner = owner;
    }


	@Override
	public final void run() {
		// Reads the starfield at run time, so it always draws whichever Starfield the chat
		// currently holds.
		owner.chat.chat.starfield.drawFrame();
	}
	
}

/*
 * Frame callback for a starfield built by ThemeApplyListener2 for a saved transparent theme; each
 * run draws one frame.
 */
package unnamed;

final class StarfieldStartRunnableAlt implements Runnable {


	private ThemeApplyListener2 owner;
    StarfieldStartRunnableAlt(ThemeApplyListener2 owner) {
    	this.owner = owner;
    }

    @Override
	public final void run() {
		// Reads the starfield at run time, so it draws whichever Starfield the chat currently
		// holds.
		owner.chat.chat.starfield.drawFrame();
	}
	
}

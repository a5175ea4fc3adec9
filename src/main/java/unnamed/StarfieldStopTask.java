/*
 * Frame callback installed on the list screen's starfield for theme index 2; each run calls
 * drawFrame on the screen's current starfield.
 */
package unnamed;

final class StarfieldStopTask implements Runnable {

	private ThemeChoiceListener2 listener;

	StarfieldStopTask(final ThemeChoiceListener2 listener2) {

		listener = listener2;
	}

	@Override
	public final void run() {

		listener.chatList.starfield.drawFrame();
	}
}

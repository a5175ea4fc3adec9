/*
 * Same frame callback as StarfieldStopTask, installed by the default branch when a named theme is
 * transparent.
 */
package unnamed;

final class StarfieldStopTask2 implements Runnable {

	private ThemeChoiceListener2 listener;

	StarfieldStopTask2(final ThemeChoiceListener2 listener2) {

		listener = listener2;
	}

	@Override
	public final void run() {

		listener.chatList.starfield.drawFrame();
	}
}

/*
 * Runnable that hideOnOrientation posts with a 100 ms delay to show the ad popup again.
 */
package unnamed;

final class ShowAdDelayedTask implements Runnable {
	private AdManager manager;

	ShowAdDelayedTask(AdManager mManager) {
		manager = mManager;
	}

	@Override
	public final void run() {
		manager.showAdPopup();
	}
}

/*
 * Runnable that rearrangeAd posts with a 100 ms delay to reshow the ad popup.
 */
package unnamed;

final class ShowAdPopupTask implements Runnable {
	private AdManager manager;

	ShowAdPopupTask(AdManager mManager) {
		manager = mManager;
	}

	@Override
	public final void run() {
		manager.showAdPopup();
	}
}

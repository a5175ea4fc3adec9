/*
 * Shows the interstitial once the delay passed to scheduleInterstitial has elapsed.
 */
package unnamed;

final class ShowInterstitialTask implements Runnable {
	private AdManager manager;

	ShowInterstitialTask(AdManager mManager) {
		manager = mManager;
	}

	@Override
	public final void run() {
		manager.interstitial.show();
	}
}

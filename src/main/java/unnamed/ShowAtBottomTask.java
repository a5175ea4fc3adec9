/*
 * Posted by showAdPopup for bottom placement. It first detaches the shared banner layout from any
 * parent other than this manager's container. It then shows the spacer popup and App's banner
 * popup at the bottom of the content view, each only if not already showing.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;

final class ShowAtBottomTask implements Runnable {
	private AdManager manager;
	private final ViewGroup container;

	ShowAtBottomTask(AdManager mManager, ViewGroup v) {
		manager = mManager;
		container = v;
	}

	@Override
	public final void run() {
		try {
			if(manager.app.adView.getParent() != null && manager.app.adView.getParent() != manager.adContainer) {
				((ViewGroup) manager.app.adView.getParent()).removeView(manager.app.adView);
			}
		} catch(Exception ignored) {}

		try {
			if(manager.popup != null && !manager.popup.isShowing())
				manager.popup.showAtLocation(container, Gravity.BOTTOM , 0, 0);
			if(!manager.app.getPopupWindow().isShowing()) {
				manager.app.getPopupWindow().showAtLocation(container, Gravity.BOTTOM , 0, 0);
			}
		} catch(Exception e) { e.printStackTrace(); }
	}
}

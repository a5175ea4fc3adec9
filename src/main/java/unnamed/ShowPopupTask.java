/*
 * Posted by showAdPopup for top placement. It shows the spacer popup and App's banner popup as
 * drop-downs from the dropDown view. Each is shifted up by the full ad height, the space
 * showAdPopup reserved as top padding.
 */
package unnamed;

import android.os.Build;
import android.widget.PopupWindow;

import com.sms.social.weezy.App;
import com.sms.social.weezy.R;

final class ShowPopupTask implements Runnable {
	private AdManager manager;

	ShowPopupTask(AdManager ad) {
		manager = ad;
	}

	@Override
	public final void run() {
		try {
			if (manager.popup != null && !manager.popup.isShowing()) {
				// Below API 25 the existing popups are reused. From API 25 on, each is rebuilt
				// first: the spacer popup through createPopup and the banner popup as a new
				// PopupWindow stored on App.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
					manager.popup.showAsDropDown(manager.activity.findViewById(R.id.dropDown), 0, -(manager.app.baseHeight+manager.app.padding*2));
				else {
					manager.createPopup();
					// With baseHeight 50 and padding 8 the offset is -(50+16) = -66, the same
					// height as the container and the top padding.
					manager.popup.showAsDropDown(manager.activity.findViewById(R.id.dropDown), 0, -(manager.app.baseHeight+manager.app.padding*2));
				}
			}
			if (!manager.app.getPopupWindow().isShowing()) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
					manager.app.getPopupWindow().showAsDropDown(manager.activity.findViewById(R.id.dropDown), 0, -(manager.app.baseHeight+manager.app.padding*2));
				else {
					App app = manager.app;
					app.popupWindow = new PopupWindow(app.adView, -1, app.baseHeight+app.padding*2);
					app.popupWindow.setAnimationStyle(0);
					app.popupWindow.showAsDropDown(manager.activity.findViewById(R.id.dropDown), 0, -(manager.app.baseHeight+manager.app.padding*2));
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
}

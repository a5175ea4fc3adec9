package unnamed;

import android.os.Build;
import android.widget.PopupWindow;

import com.sms.social.weezy.App;
import com.sms.social.weezy.R;

/**
 * Shows both top popups under R.id.dropDown, shifted up by the full ad height so they cover the
 * anchor's bottom edge. A 58 px ad gives a y offset of -58.
 */
final class ShowPopupTask implements Runnable {
	private AdManager manager;

	ShowPopupTask(AdManager ad) {
		manager = ad;
	}

	@Override
	public final void run() {
		try {
			if (manager.popup != null && !manager.popup.isShowing()) {
				// From API 25 on, fresh windows replace the existing ones before showing. Below
				// API 25 the existing ones are reused.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
					manager.popup.showAsDropDown(manager.activity.findViewById(R.id.dropDown), 0, -(manager.app.adHeight+manager.app.adMargin*2));
				else {
					manager.createPopup();
					manager.popup.showAsDropDown(manager.activity.findViewById(R.id.dropDown), 0, -(manager.app.adHeight+manager.app.adMargin*2));
				}
			}
			if (!manager.app.getAdPopup().isShowing()) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
					manager.app.getAdPopup().showAsDropDown(manager.activity.findViewById(R.id.dropDown), 0, -(manager.app.adHeight+manager.app.adMargin*2));
				else {
					App app = manager.app;
					app.adPopup = new PopupWindow(app.adLayout, -1, app.adHeight+app.adMargin*2);
					app.adPopup.setAnimationStyle(0);
					app.adPopup.showAsDropDown(manager.activity.findViewById(R.id.dropDown), 0, -(manager.app.adHeight+manager.app.adMargin*2));
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
}

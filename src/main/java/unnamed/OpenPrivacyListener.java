/*
 * Handles the See details button of the ad info dialog. It marks the dialog as seen and opens a
 * privacy policy page in a viewer. It then calls showAdInfoDialog again with the same theme, so
 * the dialog is shown once more.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenPrivacyListener implements DialogInterface.OnClickListener {
	private AdManager manager;
	private final int dialogType;

	OpenPrivacyListener(AdManager adManager, int theme) {
		manager = adManager;
		dialogType = theme;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		AppDataStore.putBoolean2("adInfoDialog",true);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/intl/fr/policies/privacy/partners/"));
		manager.activity.startActivity(intent);
		manager.showAdInfoDialog(dialogType);
	}
}

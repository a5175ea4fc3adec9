package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sms.social.weezy.Chat;

/**
 * OK on the Adblock Plus warning opens that app's system settings page, where it can be stopped or
 * removed.
 */
final class AdblockWarningClickListener implements DialogInterface.OnClickListener {

	private ChatSetupRunnable owner;

	AdblockWarningClickListener(final ChatSetupRunnable chatSetupRunnable) {
		owner = chatSetupRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		Chat chat = owner.owner.host.chat;
		try {
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.parse("package:org.adblockplus.android"));
			chat.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Runs on confirmation of a new birthday. It saves the birthday locally, then sends it by SMS to
 * every stored friend number.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefMenu;
import com.sms.social.weezy.WeezyService;

public final class BirthdayConfirmListener implements
		DialogInterface.OnClickListener {

	private final String birthday;

	private final MmsSmsSender callback;

	public BirthdayConfirmListener(final PrefMenu prefMenu,
			final String birthday, MmsSmsSender mmsSmsSender) {
		this.birthday = birthday;
		this.callback = mmsSmsSender;
	}

	/**
	 * The SMS text is space-separated tokens in this order: "#Weezy", WeezyService.maxRetries,
	 * "birthday", the user info, then the birthday string.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Save settings locally
		AppDataStore.putString2("birthday", this.birthday);
		// Propagate settings to other users

		// Send to all friends the new birthday
		this.callback.sendSmsText(FriendStore.getAllFriendNumeros(), "#"
				+ "Weezy" + " " + WeezyService.maxRetries + " "
				+ "birthday" + " " + MmsSmsSender.userInfo() + " "
				+ this.birthday);
	}

}

/*
 * Runs on confirmation of a new name. It saves the full name locally in three places, then sends
 * it by SMS to every stored friend number.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefMenu;
import com.sms.social.weezy.WeezyService;

public final class NameConfirmListener implements DialogInterface.OnClickListener {

	private final String firstName;

	private final String lastName;

	private final MmsSmsSender callback;

	public NameConfirmListener(final PrefMenu prefMenu,
			final String firstName, final String lastName,
			final MmsSmsSender callback) {
		super();
		this.firstName = firstName;
		this.lastName = lastName;
		this.callback = callback;
	}

	/**
	 * The SMS is space-separated: "#Weezy", WeezyService.maxRetries, "name", the user info, the
	 * first name, then the last name.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Save settings locally
		XmlStore.setRootAttribute("name", this.firstName + " "
				+ this.lastName);
		// The same "first last" string is saved here and in AppDataStore "name". First "Ann" and
		// last "Lee" give "Ann Lee".
		XmlStore.loadProfileData().label = this.firstName + " "
				+ this.lastName;
		AppDataStore.putString2("name", this.firstName + " "
				+ this.lastName);

		// Propagate settings to other users
		// Send to all friends the new name
		this.callback.sendSmsText(FriendStore.getAllFriendNumeros(),
				"#"
				+ "Weezy" + " "
						+ WeezyService.maxRetries + " "
						+ "name" + " "
						+ MmsSmsSender.userInfo()
						+ " " + this.firstName + " " + this.lastName);
	}

}

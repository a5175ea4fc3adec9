/*
 * Dialog button handler that saves the phone number read from PrefMenu.getPhoneNumber.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefMenu;

public final class NumberDialogListener implements DialogInterface.OnClickListener {

	private PrefMenu prefMenu;

	public NumberDialogListener(final PrefMenu prefMenu) {
		this.prefMenu = prefMenu;
	}

	/**
	 * Reads the number when the button is clicked.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Apply changes to settings
		AppDataStore.putString2("numero",
				PrefMenu.getPhoneNumber(this.prefMenu));
	}

}

/*
 * Dialog button handler that saves a first and last name taken from a two-element array.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefMenu;

public final class FirstLastNameListener implements
		DialogInterface.OnClickListener {

	/**
	 * Index 0 is the first name and index 1 the last name. The array needs at least two elements.
	 */
	private final String[] names;

	public FirstLastNameListener(final PrefMenu prefMenu,
			final String[] names) {
		this.names = names;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Save settings
		AppDataStore.putString2("firstName", this.names[0]);
		AppDataStore.putString2("lastName", this.names[1]);
	}

}

/*
 * Saves a confirmed phone number, then asks the sender to refresh its receiver state.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefMenu;

public final class NumberConfirmListener implements DialogInterface.OnClickListener {

	private final String number;

	private final MmsSmsSender callback;

	public NumberConfirmListener(final PrefMenu prefMenu,
			final String number, final MmsSmsSender callback) {
		this.number = number;
		this.callback = callback;
	}

	/**
	 * The number is saved before the refresh, so the refresh can see the new value.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Save settings
		AppDataStore.putString2("numero", this.number);
		// And check state
		this.callback.refreshReceiverState();
	}
}

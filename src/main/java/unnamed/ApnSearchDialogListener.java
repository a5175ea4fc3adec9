/*
 * Dialog button handler that starts the carrier search on the PrefActivity held by its
 * ApnInfoClickListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.PrefActivity;

final class ApnSearchDialogListener implements DialogInterface.OnClickListener {

	private ApnInfoClickListener owner;

	ApnSearchDialogListener(final ApnInfoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PrefActivity.showCarrierSearch(owner.activity);
	}

}

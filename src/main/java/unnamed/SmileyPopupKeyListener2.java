/*
 * Lets the Back key close the share dialog's emoji popup before the key reaches the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SmileyPopupKeyListener2 implements DialogInterface.OnKeyListener {
	
	private PublicationAdapter3 owner;
	
	SmileyPopupKeyListener2(PublicationAdapter3 owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(DialogInterface d, int key, KeyEvent event) {
		// Consumes only a finished, uncancelled Back release while the popup shows; any other key
		// returns false for normal handling.
		if (key == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& !event.isCanceled()
				&& owner.sharePopup.popup.isShowing())
			owner.sharePopup.popup.dismiss();
		else
			return false;
		return true;
	}
}

/*
 * Lets the Back key close the edit dialog's emoji popup before the key reaches the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class EmojiPopupKeyListener implements DialogInterface.OnKeyListener {
	
	private PublicationAdapter3 owner;
	
	EmojiPopupKeyListener(PublicationAdapter3 owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(DialogInterface d, int key, KeyEvent event) {
		// Only a finished, uncancelled Back release with the popup open is consumed. Any other key
		// returns false, so the dialog handles it as usual.
		if (key == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& !event.isCanceled()
				&& owner.editEmojiPopup.popup.isShowing())
			owner.editEmojiPopup.popup.dismiss();
		else
			return false;
		return true;
	}
}

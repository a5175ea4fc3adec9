/*
 * Gives the emoji popup first claim on Back: a released, uncanceled Back press closes an open
 * popup and consumes the key. Otherwise it returns false so the dialog handles the key itself.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CommentDialogKeyListener implements DialogInterface.OnKeyListener {

	private CommentDialog owner;

	CommentDialogKeyListener(CommentDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
		if(keyCode == KeyEvent.KEYCODE_BACK &&
			keyEvent.getAction() == KeyEvent.ACTION_UP &&
			!keyEvent.isCanceled()) {
			if(owner.emojiPopup.popup.isShowing()) {
				owner.emojiPopup.popup.dismiss();
			} else {
				return false;
			}
			return true;
		}
		return false;
	}
}

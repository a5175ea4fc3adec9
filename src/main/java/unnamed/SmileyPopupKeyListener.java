/*
 * Lets Back close the edit dialog's emoji popup before it reaches the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SmileyPopupKeyListener implements DialogInterface.OnKeyListener {
	private PublicationAdapter adapter;

	SmileyPopupKeyListener(PublicationAdapter publicationAdapter) {
		adapter = publicationAdapter;
	}

	@Override public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only a released, uncanceled Back press is handled; consuming it keeps the dialog open,
		// while false leaves Back to the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
			if (adapter.publicationEmojiPopup.popup.isShowing()) {
				adapter.publicationEmojiPopup.popup.dismiss();
				return true;
			}
		}
		return false;
	}
}

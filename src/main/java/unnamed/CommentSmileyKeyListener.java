/*
 * Lets the Back key close the share emoji popup first, before it reaches the share dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CommentSmileyKeyListener implements DialogInterface.OnKeyListener {
	private PublicationAdapter adapter;

	CommentSmileyKeyListener(PublicationAdapter publicationAdapter) {
		adapter = publicationAdapter;
	}

	@Override public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// Only a released, uncanceled Back press counts, so the key-down event and canceled
		// presses fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
			if (adapter.shareEmojiPopup.popup.isShowing()) {
				adapter.shareEmojiPopup.popup.dismiss();

				// Consuming the key keeps the dialog open; when the popup is hidden, false leaves
				// Back to the dialog.
				return true;
			}
		}
		return false;
	}
}

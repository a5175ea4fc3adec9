/*
 * Opens the edit dialog's emoji popup from its smiley button. It swaps in the hover icon tinted
 * with smileyIndex, styles the popup, shows it at the bottom, and locks the edit dialog while the
 * popup is open.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sms.social.weezy.R;

final class SmileyClickListener5 implements View.OnClickListener {
	private PublicationAdapter adapter;
	private final ImageView smileyButton;
	private final int smileyIndex;
	private final ThemedCustomDialog dialog;

	SmileyClickListener5(PublicationAdapter publicationAdapter, ImageView smileyButton2, int index, ThemedCustomDialog popupEdit) {
		adapter = publicationAdapter;
		smileyButton = smileyButton2;
		smileyIndex = index;
		dialog = popupEdit;
	}

	@Override public final void onClick(View v) {

		// A tap while the popup is showing is ignored, so a second tap does not close it.
		if (!adapter.publicationEmojiPopup.popup.isShowing()) {
			smileyButton.setImageBitmap(AppUtils.loadTintedBitmap((Context) adapter.friendPage, R.drawable.smiley_hover, smileyIndex));
			adapter.publicationEmojiPopup.applyStyle();
			adapter.publicationEmojiPopup.popup.showAtBottom();
			// Locking the dialog keeps Back and outside taps from closing it behind the popup;
			// SmileyDismissListener3 unlocks it.
			dialog.setCancelable(false);
		}

	}
}

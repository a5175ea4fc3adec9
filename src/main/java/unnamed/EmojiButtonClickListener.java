/*
 * Opens the edit dialog's emoji popup from its smiley button, swaps in the highlighted smiley
 * icon, and stops the dialog from being cancelled while the popup shows.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.sms.social.weezy.R;

final class EmojiButtonClickListener implements View.OnClickListener {
	private final ImageView imageView;
	private final int size;
	private final ThemedCustomDialog dialog;

	private PublicationAdapter3 owner;
	
	EmojiButtonClickListener(PublicationAdapter3 owner, ImageView imageView,
			int size, ThemedCustomDialog dialog) {
		this.owner = owner;
		this.imageView = imageView;
		this.size = size;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// A tap while the popup is already open does nothing.
		if (!owner.editEmojiPopup.popup.isShowing()) {
			imageView.setImageBitmap(AppUtils.loadTintedBitmap(
					owner.activity, R.drawable.smiley_hover, size));
			owner.editEmojiPopup.applyStyle();
			owner.editEmojiPopup.popup.showAtBottom();
			// EmojiPopupDismissListener sets the dialog cancelable again and restores the plain
			// icon.
			dialog.setCancelable(false);
		}
	}
}

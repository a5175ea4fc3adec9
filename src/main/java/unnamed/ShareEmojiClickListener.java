/*
 * Opens the emoji popup of the share dialog on a click: it tints the smiley icon to its hover
 * image, styles the popup and shows it at the bottom.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.sms.social.weezy.R;

final class ShareEmojiClickListener implements View.OnClickListener {
	private final ImageView imageView;
	private final int size;

	private PublicationAdapter3 owner;
	
	ShareEmojiClickListener(PublicationAdapter3 owner, ImageView imageView, int size) {
		this.owner = owner;
		this.imageView = imageView;
		this.size = size;
	}

	@Override
	public final void onClick(View v) {
		// A click while the popup is already showing changes nothing.
		if (!owner.sharePopup.popup.isShowing()) {
			imageView.setImageBitmap(AppUtils.loadTintedBitmap(
					owner.activity, R.drawable.smiley_hover, size));
			owner.sharePopup.applyStyle();
			owner.sharePopup.popup.showAtBottom();
			// The share dialog stays open while the popup is up.
			owner.shareDialog.setCancelable(false);
		}
	}
}

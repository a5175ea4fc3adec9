/*
 * When the emoji popup closes, puts back the plain smiley icon at the given size and lets the
 * dialog be cancelled again, undoing what the emoji button set on opening.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.R;

final class EmojiPopupDismissListener implements PopupWindow.OnDismissListener {
	private final ImageView imageView;
	private final int size;
	private final ThemedCustomDialog dialog;

	private PublicationAdapter3 owner;
	
	EmojiPopupDismissListener(PublicationAdapter3 owner, ImageView imageView,
			int size, ThemedCustomDialog dialog) {
		this.owner = owner;
		this.imageView = imageView;
		this.size = size;
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss() {
		imageView.setImageBitmap(AppUtils.loadTintedBitmap(owner.activity,
				R.drawable.smiley, size));
		dialog.setCancelable(true);
	}
}

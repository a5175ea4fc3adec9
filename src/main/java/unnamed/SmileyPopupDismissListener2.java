/*
 * When the share dialog's emoji popup closes, puts back the plain smiley icon at the given size
 * and makes the adapter's share dialog cancelable again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.R;

final class SmileyPopupDismissListener2 implements PopupWindow.OnDismissListener {
	private final ImageView imageView;
	private final int size;
	
	private PublicationAdapter3 owner;
	
	SmileyPopupDismissListener2(PublicationAdapter3 owner, ImageView imageView, int size) {
		this.owner = owner;
		this.imageView = imageView;
		this.size = size;
	}

	@Override
	public final void onDismiss() {
		imageView.setImageBitmap(AppUtils.loadTintedBitmap(
				owner.activity, R.drawable.smiley, size));
		owner.shareDialog.setCancelable(true);
	}
}

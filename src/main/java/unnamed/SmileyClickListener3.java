/*
 * Opens the notification screen's emoji popup when the smiley control is clicked, doing nothing if
 * the popup is already showing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.R;

public final class SmileyClickListener3 implements View.OnClickListener {

	private final ImageView hornImageDrawerControlView;
	private NotiMessageList callback;

	public SmileyClickListener3(NotiMessageList callback, ImageView hornImageDrawerControlView) {
		this.callback = callback;
		this.hornImageDrawerControlView = hornImageDrawerControlView;
	}

	@Override
	public final void onClick(View v) {
		if (!callback.emojiPopup.popup.isShowing()) {
			// Swaps in the theme-tinted hover icon and bounces it: 9 pixels up over 250 ms, then
			// one reversed repeat back, so fillAfter leaves it at the start.
			hornImageDrawerControlView.setImageBitmap(AppUtils.loadTintedBitmap(callback, R.drawable.smiley_hover, callback.themeColor));
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -9);
			anim.setStartOffset(0);
			anim.setFillAfter(true);
			anim.setDuration(250);
			anim.setRepeatCount(1);
			anim.setRepeatMode(Animation.REVERSE);
			hornImageDrawerControlView.startAnimation(anim);
			// Style is applied before the popup shows; when EmojiPopupHelper.isKitKat() holds, the
			// ad is hidden first.
			callback.emojiPopup.applyStyle();
			if (EmojiPopupHelper.isKitKat()) {
				callback.themeHelper.hideAd();
			}
			callback.emojiPopup.popup.showAtBottom();
		}
	}
}

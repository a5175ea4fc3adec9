/*
 * On a smiley tap while the emoji popup is closed, swaps the icon to a tinted hover bitmap,
 * bounces it 9 px up and back, then styles and shows the popup at the bottom. Taps while the popup
 * is open do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sms.social.weezy.R;

final class SmileyClickListener implements View.OnClickListener {

	private CommentDialog owner;
	private final ImageView smiley;
	private final int smiley_id;

	SmileyClickListener(CommentDialog owner, ImageView smiley, int smiley_id) {
		this.owner = owner;
		this.smiley = smiley;
		this.smiley_id = smiley_id;
	}

	@Override
	public final void onClick(View view) {
		if(!owner.emojiPopup.popup.isShowing()) {
			smiley.setImageBitmap(
				AppUtils.loadTintedBitmap(
					owner.context,
					R.drawable.smiley_hover,
					smiley_id
				)
			);

			// Offsets are in pixels. One reverse repeat plays 250 ms up and 250 ms back, and
			// fillAfter holds the end of the reversed pass, which is the resting position.
			TranslateAnimation translateAnimation = new TranslateAnimation(
				0,
				0,
				0,
				-9.0f
			);
			translateAnimation.setStartOffset(0);
			translateAnimation.setFillAfter(true);
			translateAnimation.setDuration(250);
			translateAnimation.setRepeatCount(1);
			translateAnimation.setRepeatMode(Animation.REVERSE);

			smiley.startAnimation(translateAnimation);

			owner.emojiPopup.applyStyle();
			owner.emojiPopup.popup.showAtBottom();
		}
	}
}

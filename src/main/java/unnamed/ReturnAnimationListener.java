/*
 * Once the outgoing smiley animation ends, starts a 500 ms translation that brings the image from
 * one screen width left and one width down back to its place. fillAfter keeps it there afterwards.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sms.social.weezy.WeezyService;

final class ReturnAnimationListener implements Animation.AnimationListener {
	private final ImageView image;
	private SendMessageClickListener2 owner;

	ReturnAnimationListener(SendMessageClickListener2 smcl, ImageView smiley) {
		owner = smcl;
		image = smiley;
	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		TranslateAnimation translation = new TranslateAnimation(
				-WeezyService.getScreenWidth(owner.game), 0,
				WeezyService.getScreenWidth(owner.game), 0);
		translation.setStartOffset(0);
		translation.setFillAfter(true);
		translation.setDuration(500);
		image.startAnimation(translation);
	}
}

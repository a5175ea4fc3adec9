/*
 * Positive-button handler of the delete dialog. It slides the row's bubble and arrow off screen,
 * then hands the real removal to DeleteAnimationListener2, which runs when the slide ends.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final int position;
	MessageMenuListener2 parent;
	private final View view;
	
	DeleteConfirmListener(MessageMenuListener2 parent, final int position, final View view) {
		this.parent = parent;
		this.position = position;
		this.view = view;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Sent rows (repeat 2) slide out to the right and others to the left, by getScreenWidth
		// pixels over 250 ms. There is no fill-after, so the view returns to its place when the
		// data is removed.
		if (((ScheduledMessage)this.parent.adapter.messages.get(this.position)).repeat == 2) {
			TranslateAnimation alpha = new TranslateAnimation(0, WeezyService.getScreenWidth(this.parent.adapter.reply), 0, 0);
			
			alpha.setStartOffset(0);
			alpha.setDuration(250);
			
			this.view.findViewById(R.id.layout_bubble).startAnimation(alpha);
			this.view.findViewById(R.id.layout_arrow).startAnimation(alpha);
		}
		else {
			TranslateAnimation alphaAnimation = new TranslateAnimation(0, -WeezyService.getScreenWidth(this.parent.adapter.reply), 0, 0);
			alphaAnimation.setStartOffset(0);
			alphaAnimation.setDuration(250);
			
			this.view.findViewById(R.id.layout_bubble).startAnimation(alphaAnimation);
			this.view.findViewById(R.id.layout_arrow).startAnimation(alphaAnimation);
		}
		
		// One listener instance is attached to both views; getAnimation returns the animation just
		// started above.
		Animation.AnimationListener alphaAnimationListener = new DeleteAnimationListener2(this, this.position);
		this.view.findViewById(R.id.layout_bubble).getAnimation().setAnimationListener(alphaAnimationListener);
		this.view.findViewById(R.id.layout_arrow).getAnimation().setAnimationListener(alphaAnimationListener);
	}
}

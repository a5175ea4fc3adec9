/*
 * Deletes the message at the stored position once the slide-out animation ends, so the row is
 * removed only after it has left the screen. The adapter is reached through the dialog listener's
 * menuListener.
 */
package unnamed;

import android.view.animation.Animation;

/*

 Listener for delete message anim

*/

 final class DeleteAnimationListener implements Animation.AnimationListener {
	
	 private MessageDeleteClickListener dialogListener;
	 private final int position;
	
	DeleteAnimationListener(MessageDeleteClickListener dialogListener, int position) {
		this.dialogListener = dialogListener;
		this.position = position;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.dialogListener.menuListener.adapter.deleteMessage(this.position);
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationStart(Animation animation) { }

}

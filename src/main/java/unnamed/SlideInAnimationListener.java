/*
 * When the animation it listens to ends, starts a 500 ms translate that moves the image view from
 * one screen width left and one screen width down back to its place, and keeps it there. The other
 * two callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sms.social.weezy.WeezyService;

final class SlideInAnimationListener implements Animation.AnimationListener {
    private CommentDialog host;
    private final ImageView imageView;

    SlideInAnimationListener(CommentDialog dialog, ImageView imageView) {
        this.host = dialog;
        this.imageView = imageView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The deltas are fromX = -width, toX = 0, fromY = +width, toY = 0; e.g. a 1080-pixel-wide
        // screen starts the view at offset (-1080, 1080). The cast needs the host context to be an
        // Activity.
        TranslateAnimation anim1 = new TranslateAnimation((float) (-WeezyService.getScreenWidth((Activity) this.host.context)), 0.0f, (float) WeezyService.getScreenWidth((Activity) this.host.context), 0.0f);
        anim1.setStartOffset(0);
        anim1.setFillAfter(true);
        anim1.setDuration(500);
        this.imageView.startAnimation(anim1);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}

/*
 * Like ShowAnimFirstRunnable, each run draws one frame of the animation's starfield.
 */
package unnamed;

import com.sms.social.weezy.ShowAnim;

public final class ShowAnimSecondRunnable implements Runnable {
    private ShowAnim anim;

    public ShowAnimSecondRunnable(ShowAnim anim) {
        this.anim = anim;
    }

    public final void run() {
        this.anim.starfield.drawFrame();
    }
}

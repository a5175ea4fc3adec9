/*
 * Each time it runs, draws one frame of the show animation's starfield.
 */
package unnamed;

import com.sms.social.weezy.ShowAnim;

public final class ShowAnimFirstRunnable implements Runnable {
    private ShowAnim anim;

    public ShowAnimFirstRunnable(ShowAnim anim) {
        this.anim = anim;
    }

    public void run() {
        this.anim.starfield.drawFrame();
    }
}

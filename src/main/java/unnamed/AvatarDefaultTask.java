package unnamed;

import com.sms.social.weezy.R;

/**
 * Shows the tinted default avatar when there is no profile. The overlay is tinted with the
 * menu's theme color, so updateTheme builds it again while overlayPending is set.
 */
public final class AvatarDefaultTask implements Runnable {

    private SideMenuHelper helper;

    public AvatarDefaultTask(SideMenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        this.helper.overlayPending = true;
        new OverlayBitmapTask(this.helper.activity, this.helper.overlay, R.drawable.overlay_alpha, this.helper.themeColor).execute("");
    }
}

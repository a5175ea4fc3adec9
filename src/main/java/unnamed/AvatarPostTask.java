package unnamed;

import com.sms.social.weezy.R;

/**
 * Shows the tinted default avatar when a profile exists but no avatar is stored. The overlay is tinted with the
 * menu's theme color, so updateTheme builds it again while overlayPending is set.
 */
public final class AvatarPostTask implements Runnable {

    private SideMenuHelper helper;

    public AvatarPostTask(SideMenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        this.helper.overlayPending = true;
        new OverlayBitmapTask(this.helper.activity, this.helper.overlay, R.drawable.overlay_alpha, this.helper.themeColor).execute("");
    }
}

/*
 * Reloads the side menu's avatar from disk after the menu has fully opened. The file's byte
 * length, kept on the helper, serves as the change marker between openings.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

/**
 * Once the menu is open, shows the avatar again when avatar.png changed since it was loaded.
 */
public final class MenuOpenedListener2 implements SlidingMenu.OnOpenedListener {

    private SideMenuHelper helper;
    private final File avatar;

    public MenuOpenedListener2(SideMenuHelper helper, File avatar) {
        this.helper = helper;
        this.avatar = avatar;
    }

    @Override
    public final void onOpened() {
        // Length is the only test, so a new avatar of exactly the same size is not reloaded, and a
        // missing file keeps the current image.
        if (this.avatar.exists() && this.avatar.length() != this.helper.avatarSize) {
            this.helper.avatarSize = this.avatar.length();
            this.helper.overlayPending = false;
            // EXACTLY scaling makes the image loader decode the picture to the overlay view's
            // size.
            ImageLoader.getInstance().displayImage("file://" + this.avatar.getAbsolutePath(), this.helper.overlay, new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build());
        }
    }
}

/*
 * On every layout pass, sets the publication's friendPage flag to whether the root view is taller
 * than the watched view by more than the pixel value AppUtils.dipToPixels gives for 200.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.sms.social.weezy.SharePublication;

public final class KeyboardVisibilityListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    private SharePublication publication;
    private final View view;

    public KeyboardVisibilityListener2(SharePublication publication, View view) {
        this.publication = publication;
        this.view = view;
    }

    public void onGlobalLayout() {
        // Example: a 1920-pixel root over a 1100-pixel view differs by 820, so any threshold below
        // 820 sets the flag to true.
        if (this.view.getRootView().getHeight() - this.view.getHeight() > AppUtils.dipToPixels(this.publication, 200.0f)) {
            this.publication.friendPage = true;
        } else {
            this.publication.friendPage = false;
        }
    }
}

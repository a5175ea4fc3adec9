/*
 * Waits for a global layout pass of a LinearLayout, then stores its measured width as
 * thumbnailWidth on the owner's target and refreshes that target. Each instance is built with one
 * of two owner kinds, and the other owner field stays null. The null check on owner picks which
 * target to update.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class LayoutWidthListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    private LayoutWaitRunnable owner;
    private LayoutListenerRunnable mainOwner;
    private final LinearLayout layout;

    LayoutWidthListener2(LayoutWaitRunnable owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    LayoutWidthListener2(LayoutListenerRunnable owner, LinearLayout layout) {
        this.mainOwner = owner;
        this.layout = layout;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout() {
        // Run only once: detach from the observer before measuring
        try {
            // removeOnGlobalLayoutListener exists only from API 16, so older devices use
            // removeGlobalOnLayoutListener. If removal throws NoSuchMethodError, the listener
            // stays registered and may run again.
            if (Build.VERSION.SDK_INT < 16) {
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }

        AppUtils.logMessage("GlobalLayout");
        int measuredWidth = layout.getMeasuredWidth();

        // A measured width of 0 means no measurement yet, so nothing is stored or refreshed.
        if (measuredWidth != 0) {
            if (owner != null) {
                owner.activity.thumbnailWidth = measuredWidth;
                AppUtils.logDebug("MESURE", "Width: " + owner.activity.thumbnailWidth);
                owner.activity.notifyDataSetChanged();
            } else {
                mainOwner.outer.thumbnailWidth = measuredWidth;
                AppUtils.logDebug("MESURE", "Width: " + mainOwner.outer.thumbnailWidth);
                mainOwner.outer.notifyDataSetChanged();
            }
        }
    }
}

package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Stores the measured width of the layout in the owner's adapter on the first layout pass, then
 * refreshes the list.
 */
final class LayoutWidthListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    private LayoutBinder owner;
    private final LinearLayout layout;

    LayoutWidthListener2(LayoutBinder owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout() {
        // Run only once: detach from the observer before measuring
        try {
            // removeOnGlobalLayoutListener exists only from API 16; older releases have only the
            // deprecated removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT < 16) {
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }

        AppUtils.placeholderString("GlobalLayout");
        int measuredWidth = layout.getMeasuredWidth();

        // Width 0 means the layout has no size yet. Because the listener is already detached, a
        // zero width is never retried.
        if (measuredWidth != 0) {
            owner.adapter.layoutWidth = measuredWidth;
            AppUtils.placeholderStrings("MESURE", "Width: " + owner.adapter.layoutWidth);
            owner.adapter.notifyDataSetChanged();
        }
    }
}

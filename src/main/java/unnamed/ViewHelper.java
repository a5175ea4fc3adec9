package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Animation state of one view for the property classes: a weak reference to the view and the
 * alpha and offsets they animate. Each setter applies its value to the view at once.
 */
final class ViewHelper {
    private static final WeakHashMap<View, ViewHelper> HELPERS = new WeakHashMap<View, ViewHelper>();

    final WeakReference<View> viewRef;
    float value = 1.0F;
    float leftOffset;
    float offset;

    private ViewHelper(final View view) {
        viewRef = new WeakReference<View>(view);
    }

    /**
     * One helper per view, kept only as long as the view lives.
     */
    static ViewHelper wrap(final View view) {
        ViewHelper helper = HELPERS.get(view);
        if (helper == null) {
            helper = new ViewHelper(view);
            HELPERS.put(view, helper);
        }
        return helper;
    }

    /**
     * The alpha of the view.
     */
    final void setValue(final float value) {
        this.value = value;
        final View view = viewRef.get();
        if (view != null) {
            view.setAlpha(value);
        }
    }

    /**
     * The horizontal translation of the view from its layout position.
     */
    final void setLeftOffset(final float leftOffset) {
        this.leftOffset = leftOffset;
        final View view = viewRef.get();
        if (view != null) {
            view.setTranslationX(leftOffset);
        }
    }

    /**
     * The vertical translation of the view from its layout position.
     */
    final void setOffset(final float offset) {
        this.offset = offset;
        final View view = viewRef.get();
        if (view != null) {
            view.setTranslationY(offset);
        }
    }

    /**
     * The top of the view with its vertical translation; 0 once the view is gone.
     */
    final float getTop() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getTop() + offset;
    }
}

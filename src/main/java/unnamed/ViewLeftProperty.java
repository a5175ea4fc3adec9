/*
 * Animatable float property for a view's left position, read and written through the view's
 * ViewHelper wrapper and its left offset.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;

final class ViewLeftProperty extends FloatProperty {

    ViewLeftProperty(String name) {
        super(name);
    }

    @Override
    public final Object get(Object object) {
        final ViewHelper wrapper = ViewHelper.wrap((View) object);
        final View view = (View) wrapper.viewRef.get();
        // Reports the layout left plus the offset, or 0 once the weakly held view is gone.
        return view == null ? 0 : view.getLeft() + wrapper.leftOffset;
    }

    @Override
    public final void setValue(Object object, float value) {
        final ViewHelper wrapper = ViewHelper.wrap((View) object);
        final View view = (View) wrapper.viewRef.get();
        if (view != null) {
            // Storing value minus left makes get return value afterwards: with left 100, setting
            // 130 gives an offset of 30.
            wrapper.setLeftOffset((value - view.getLeft()));
        }
    }
}

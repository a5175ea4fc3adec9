package unnamed;

import android.view.View;

final class ViewFloatProperty2 extends AnimatedFloatProperty {
    ViewFloatProperty2(String s) {
        super(s);
    }

    /**
     * obj must be a View, or the cast throws.
     */
    @Override
    public final Object getValue(Object obj) {
        // Reads the wrapper's field directly.
        return ViewAnimationProxy.wrap((View) obj).value;
    }

    @Override
    public final void setValue(Object object, float value) {
        // Writes go through setValue, not the field.
        ViewAnimationProxy.wrap((View) object).setValue(value);
    }
}

package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Reads and writes a view's pivot y through the proxy returned by AnimatorProxy.wrap.
 */
final class PivotYProperty extends FloatProperty<View> {
    PivotYProperty(final String name) {
        super(name);
    }

    @Override
    public Float get(final View object) {
        return AnimatorProxy.wrap(object).getPivotY();
    }

    @Override
    public void setValue(final View object, final float value) {
        AnimatorProxy.wrap(object).setPivotY(value);
    }
}

package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Reads and writes a view's pivot x through the proxy returned by AnimatorProxy.wrap.
 */
final class PivotXProperty extends FloatProperty<View> {
    PivotXProperty(final String name) {
        super(name);
    }

    @Override
    public Float get(final View object) {
        return AnimatorProxy.wrap(object).getPivotX();
    }

    @Override
    public void setValue(final View object, final float value) {
        AnimatorProxy.wrap(object).setPivotX(value);
    }
}

package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Reads and writes a view's horizontal scale through the proxy returned by AnimatorProxy.wrap.
 */
final class ScaleXProperty extends FloatProperty<View> {
    ScaleXProperty(final String name) {
        super(name);
    }

    @Override
    public Float get(final View object) {
        return AnimatorProxy.wrap(object).getScaleX();
    }

    @Override
    public void setValue(final View object, final float value) {
        AnimatorProxy.wrap(object).setScaleX(value);
    }
}

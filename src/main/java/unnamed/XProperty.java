package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Reads and writes a view's x position through the proxy returned by AnimatorProxy.wrap.
 */
final class XProperty extends FloatProperty<View> {
    XProperty(final String name) {
        super(name);
    }

    @Override
    public Float get(final View object) {
        return AnimatorProxy.wrap(object).getX();
    }

    @Override
    public void setValue(final View object, final float value) {
        AnimatorProxy.wrap(object).setX(value);
    }
}

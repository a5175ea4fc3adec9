package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Reads and writes a view's y position through the proxy returned by AnimatorProxy.wrap.
 */
final class YProperty extends FloatProperty<View> {
    YProperty(final String name) {
        super(name);
    }

    @Override
    public Float get(final View object) {
        return AnimatorProxy.wrap(object).getY();
    }

    @Override
    public void setValue(final View object, final float value) {
        AnimatorProxy.wrap(object).setY(value);
    }
}

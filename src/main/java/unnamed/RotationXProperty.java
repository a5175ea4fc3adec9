package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Reads and writes a view's rotation around the x axis through the proxy returned by AnimatorProxy.wrap.
 */
final class RotationXProperty extends FloatProperty<View> {
    RotationXProperty(final String name) {
        super(name);
    }

    @Override
    public Float get(final View object) {
        return AnimatorProxy.wrap(object).getRotationX();
    }

    @Override
    public void setValue(final View object, final float value) {
        AnimatorProxy.wrap(object).setRotationX(value);
    }
}

package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Reads and writes a view's rotation around the y axis through the proxy returned by AnimatorProxy.wrap.
 */
final class RotationYProperty extends FloatProperty<View> {
    RotationYProperty(final String name) {
        super(name);
    }

    @Override
    public Float get(final View object) {
        return AnimatorProxy.wrap(object).getRotationY();
    }

    @Override
    public void setValue(final View object, final float value) {
        AnimatorProxy.wrap(object).setRotationY(value);
    }
}

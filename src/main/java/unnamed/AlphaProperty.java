/*
 * Exposes a View's alpha as a float property for NineOldAndroids animators, reading and writing it
 * through the view's AnimatorProxy wrapper instead of the view directly.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;
import com.nineoldandroids.view.animation.AnimatorProxy;

final class AlphaProperty extends FloatProperty<View> {
    AlphaProperty(final String name) {
        super(name);
    }

    @Override
    public Float get(final View object) {
        return AnimatorProxy.wrap(object).getAlpha();
    }

    @Override
    public void setValue(final View object, final float value) {
        AnimatorProxy.wrap(object).setAlpha(value);
    }
}

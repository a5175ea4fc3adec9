/*
 * Float property on a View that reads and writes the value of the ViewHelper wrapper for that
 * view, for use with nineoldandroids animations.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;

final class ViewFloatProperty2 extends FloatProperty {
    ViewFloatProperty2(String s) {
        super(s);
    }

    @Override
    public final Object get(Object obj) {
        return ViewHelper.wrap((View) obj).value;
    }

    @Override
    public final void setValue(Object object, float value) {
        ViewHelper.wrap((View) object).setValue(value);
    }
}

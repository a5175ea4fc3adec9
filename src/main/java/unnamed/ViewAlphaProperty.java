/*
 * A nineoldandroids FloatProperty that lets an animator read and write a float on a View through
 * the ViewHelper.wrap wrapper. get returns the wrapper's value field, and setValue calls the
 * wrapper's setValue.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;

final class ViewAlphaProperty extends FloatProperty {
    ViewAlphaProperty(String name) {
        super(name);
    }

    @Override
    public final Object get(Object object) {
        return ViewHelper.wrap((View) object).value;
    }

    @Override
    public final void setValue(Object object, float value) {
        ViewHelper.wrap((View) object).setValue(value);
    }
}

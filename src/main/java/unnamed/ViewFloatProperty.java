/*
 * Float animation property for a View: reading and writing go through ViewHelper.wrap, using its
 * value field and setValue.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;

final class ViewFloatProperty extends FloatProperty {
	ViewFloatProperty(String name) {
		super(name);
	}

	@Override public final Object get(Object object) {
		return ViewHelper.wrap((View)object).value;
	}

	@Override public final void setValue(Object object, float value) {
		ViewHelper.wrap((View)object).setValue(value);
	}
}

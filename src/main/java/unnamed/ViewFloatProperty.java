package unnamed;

import android.view.View;

/**
 * Reads and writes the float value on the View's ViewHelper; the object must be a View.
 */
final class ViewFloatProperty extends FloatProperty {
	ViewFloatProperty(String name) {
		super(name);
	}

	@Override public final Object getValue(Object object) {
		return ViewHelper.forView((View)object).value;
	}

	@Override public final void setValue(Object object, float value) {
		ViewHelper.forView((View)object).setValue(value);
	}
}

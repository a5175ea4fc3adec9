/*
 * Property that reads a view's horizontal scroll through its ViewHelper wrapper, and returns 0
 * when that view reference is empty.
 */
package unnamed;

import android.view.View;

final class ScrollXProperty extends ViewProperty {
	ScrollXProperty(String name) {
		super(name);
	}

	@Override
	public final Object get(Object obj) {
		View view = (View) ViewHelper.wrap((View) obj).viewRef.get();
		return view == null ? 0 : view.getScrollX();
	}
}

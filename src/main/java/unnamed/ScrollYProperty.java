package unnamed;

import android.view.View;

/**
 * {@link ViewProperty} implementation that reads vertical scroll offset for ObjectAnimator.
 */
final class ScrollYProperty extends ViewProperty {
	ScrollYProperty(String name) { super(name); }
	@Override public Object get(Object target) {
		View v = ViewHelper.wrap((View) target).viewRef.get();
		// Returns 0 once the referenced view has been collected.
		return v == null ? 0 : v.getScrollY();
	}
}

/*
 * Extends the slider library's default image slide so that a long-click listener given beforehand
 * is attached to the view on every getView call.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

/**
 * Image slide whose view also answers a long click.
 */
final class LongClickSliderView extends DefaultSliderView {

	private View.OnLongClickListener longClickListener;

	LongClickSliderView(Context context) {
		super(context);
	}

	/**
	 * Returns this so the setter can be chained after construction.
	 */
	final LongClickSliderView setOnSliderLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
		return this;
	}

	@Override
	public View getView() {
		View v = super.getView();
		// With no listener set, the view's own long-click handling is left as the base class built
		// it.
		if (longClickListener != null) {
			v.setOnLongClickListener(longClickListener);
		}
		return v;
	}
}

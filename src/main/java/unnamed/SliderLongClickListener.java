/*
 * Routes a long press, from a plain view or from a slider, to the adapter's showMenu for this row.
 * It returns true so the press counts as consumed.
 */
package unnamed;

import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/*
 
 	On long click listener
 
*/

final class SliderLongClickListener implements View.OnLongClickListener {
	
	private ChatAdapter adapter;
	private final int position;
	
	SliderLongClickListener(ChatAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public boolean onSliderLongClick(BaseSliderView slider, View view) {
		this.adapter.showMenu(position, view);
		return true;
	}

	@Override
	public boolean onLongClick(View view) {
		return onSliderLongClick(null, view);
	}

}

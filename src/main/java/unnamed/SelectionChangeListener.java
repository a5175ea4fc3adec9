/*
 * Tracks multiple selection for one row. Each check change records the state in checkedStates and
 * keeps the row's view in views while it is checked.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

/*

 Listener for multiple selection of messages

*/

final class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	private ChatAdapter adapter;
	private final int position;
	private final View view;
	
	SelectionChangeListener(ChatAdapter adapter, int position, View view) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// checkedStates may be null, so the state is stored only when the array exists; views is
		// written either way.
		if (adapter.checkedStates != null) {
			adapter.checkedStates[position] = isChecked;
		}
		AppUtils.logMessage("onCheckedChanged View: " + this.view.getClass().getName());
		if (isChecked) {
			adapter.views[position] = this.view;
		} else {
			adapter.views[position] = null;
		}
	}

}

/*
 * Keeps a shared list of checked item indexes in step with a multi-choice dialog; the confirm
 * listener reads the same list.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

final class FriendSelectionListener implements DialogInterface.OnMultiChoiceClickListener {

	private final ArrayList<Integer> selected;

	FriendSelectionListener(VisibilitySpinnerListener outer, ArrayList<Integer> selected) {
		this.selected = selected;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked) {
			selected.add(which);
		} else if (selected.contains(which)) {
			// Integer.valueOf selects remove(Object), so the value is removed rather than the item
			// at that index.
			selected.remove(Integer.valueOf(which));
		}
	}
}

/*
 * Keeps a shared list of checked item indices in step with a multi-choice dialog. Checking adds
 * the index and unchecking removes it. VisibilitySpinnerListener3 passes the same list to
 * SelectionConfirmListener, which reads it.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

final class FriendChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	
	private final ArrayList selectedIndices;
	
	FriendChoiceListener(VisibilitySpinnerListener3 parent, ArrayList selectedIndices) {
		this.selectedIndices = selectedIndices;
	}
	
	public final void onClick(DialogInterface dialog, int which, boolean checked) {
		if (checked) {
			selectedIndices.add(which);
		} else {
			if (selectedIndices.contains(which)) {
				// Integer.valueOf makes this call remove(Object). Passing the plain int would
				// remove by position instead.
				selectedIndices.remove(Integer.valueOf(which));
			}
		}
	}
}

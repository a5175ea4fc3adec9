/*
 * Keeps a shared list of checked indices in step with the share-with multi-choice dialog. Checking
 * adds the index and unchecking removes it. ShareConfirmListener2 gets the same list and reads it.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ShareChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	
	private final ArrayList lstSelected;
	
	ShareChoiceListener(ShareSpinnerListener shareSpinnerListener, ArrayList lstSelected) {
		this.lstSelected = lstSelected;
	}
	
	public final void onClick(DialogInterface dialog, int which, boolean checked) {
		if (checked) {
			this.lstSelected.add(which);
		} else {
			if (this.lstSelected.contains(which)) {
				// Integer.valueOf makes this call remove(Object). The plain int would remove by
				// position instead.
				this.lstSelected.remove(Integer.valueOf(which));
			}
		}
	}
}

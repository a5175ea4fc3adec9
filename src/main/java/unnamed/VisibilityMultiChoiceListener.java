/*
 * Mirrors ticks in the visibility multi-select into the shared index list that
 * VisibilityConfirmListener2 reads when OK is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

final class VisibilityMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener{
	private final ArrayList selected;
	VisibilityMultiChoiceListener(VisibilitySpinnerListener2 vsl, final ArrayList indexes){
		selected=indexes;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked) {
			selected.add(Integer.valueOf(which));
		} else if (selected.contains(which)) {
			// remove(Integer) removes by value; passing the plain int would remove by position
			// instead.
			selected.remove(Integer.valueOf(which));
		}
	}
}

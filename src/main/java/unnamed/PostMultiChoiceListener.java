/*
 * Keeps the shared list of ticked item indexes in step with the multi-select dialog;
 * PostConfirmListener2 reads the same list when OK is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

final class PostMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener{
	private final ArrayList selected;
	PostMultiChoiceListener(PostSpinnerListener psl, final ArrayList indexes){
		selected=indexes;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked) {
			selected.add(Integer.valueOf(which));
		} else if (selected.contains(which)) {
			selected.remove(Integer.valueOf(which));
		}
	}
}

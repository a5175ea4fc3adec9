/*
 * Cancel button of the "visible for" friend dialog. It moves the visibility spinner back to
 * position 0.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

final class SelectionCancelListener implements DialogInterface.OnClickListener {
	
	private final Spinner spinner;
	
	SelectionCancelListener(VisibilitySpinnerListener3 parent, Spinner spinner) {
		this.spinner = spinner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		spinner.setSelection(0);
	}
}

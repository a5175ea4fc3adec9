/*
 * Cancel handler for the visibility multi-select dialog: resets the spinner to entry 0 and drops
 * the pending pick.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

final class VisibilityCancelListener implements DialogInterface.OnClickListener {
	private final Spinner spinner;
	
	VisibilityCancelListener(VisibilitySpinnerListener2 vsl, final Spinner sp){
		spinner=sp;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		spinner.setSelection(0);
	}
}

/*
 * Cancel listener for the visibility dialog that puts the spinner back on its first entry.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

final class ResetSpinnerListener implements DialogInterface.OnClickListener {

	private final Spinner spinner;

	ResetSpinnerListener(VisibilitySpinnerListener outer, Spinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		spinner.setSelection(0);
	}
}

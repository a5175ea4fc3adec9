/*
 * Cancel button of the share-with dialog. It moves the share spinner back to
 * PublicationAdapter3.counter, the last position ShareSpinnerListener recorded without opening the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

final class ShareCancelListener implements DialogInterface.OnClickListener {
	
	private final Spinner spinner;
	
	ShareCancelListener(ShareSpinnerListener shareSpinnerListener, Spinner spinner) {
		this.spinner = spinner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		spinner.setSelection(PublicationAdapter3.counter);
	}
}

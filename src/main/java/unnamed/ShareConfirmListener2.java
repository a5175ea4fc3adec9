/*
 * OK button of the share-with dialog. It copies the checked friend indices into
 * PublicationAdapter3.selections, which ShareThread's mode 1 maps to friends.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.R;

import java.util.ArrayList;

final class ShareConfirmListener2 implements DialogInterface.OnClickListener {
	
	private final ArrayList selectedIndices;
	private final Spinner spinner;
	private final Context context;
	
	ShareConfirmListener2(ShareSpinnerListener parent, ArrayList selectedIndices, Spinner spinner, Context context) {
		this.selectedIndices = selectedIndices;
		this.spinner = spinner;
		this.context = context;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// When no friend is checked, the spinner goes back to the previously recorded position and
		// a toast says so.
		if (selectedIndices.size() == 0) {
			this.spinner.setSelection(PublicationAdapter3.counter);
			Toast.makeText(this.context, this.context.getString(R.string.no_friend_selected), Toast.LENGTH_LONG).show();
		} else if (this.selectedIndices.size() == AppDataStore.getNbFriends()) {
			this.spinner.setSelection(2);
		} else {
			PublicationAdapter3.selections = new Integer[this.selectedIndices.size()];
			
			// counter is not updated here, so it keeps the position recorded before the dialog
			// opened.
			selectedIndices.toArray(PublicationAdapter3.selections);
		}
	}
}

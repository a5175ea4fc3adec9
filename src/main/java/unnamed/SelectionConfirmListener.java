/*
 * OK button of the "visible for" dialog built by VisibilitySpinnerListener3. It reads the indices
 * checked in that dialog. For a proper subset of friends, it stores them in
 * PublicationAdapter3.selections and turns them into a comma-separated list of friend ids in
 * PublicationAdapter3.visibilityFilter, which ShareThread later splits to find the recipients'
 * numbers.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

final class SelectionConfirmListener implements DialogInterface.OnClickListener {
	
	private final Context context;
	private final Spinner spinner;
	private final List friends;
	private final ArrayList selectedIndices;
	
	SelectionConfirmListener(VisibilitySpinnerListener3 parent, ArrayList selectedIndices, Spinner spinner, Context context, List friends) {
		this.selectedIndices = selectedIndices;
		this.spinner = spinner;
		this.context = context;
		this.friends = friends;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// When no friend is checked, the spinner returns to 0 and a toast says so.
		if (selectedIndices.size() == 0) {
			spinner.setSelection(0);
			Toast.makeText(context, this.context.getString(R.string.no_friend_selected), Toast.LENGTH_LONG).show();
		} else if (selectedIndices.size() == AppDataStore.getNbFriends()) {
			spinner.setSelection(0);
		} else {
			PublicationAdapter3.selections = new Integer[selectedIndices.size()];
			// Indices keep the order in which they were checked, not sorted order: checking 3 and
			// then 0 gives [3, 0].
			selectedIndices.toArray(PublicationAdapter3.selections);
			PublicationAdapter3.visibilityFilter = "";
			// Example: selections [2, 5], where the friends at those positions have ids "17" and
			// "42", give "17,42". Only ids after the first get a leading comma.
			for (int i = 0; i < PublicationAdapter3.selections.length; i++) {
				if (i == 0) {
					PublicationAdapter3.visibilityFilter = (new StringBuilder(String.valueOf(PublicationAdapter3.visibilityFilter)))
							.append(((Friend)friends.get(PublicationAdapter3.selections[i])).id)
							.toString();
				} else {
					PublicationAdapter3.visibilityFilter = (new StringBuilder(String.valueOf(PublicationAdapter3.visibilityFilter)))
							.append(",")
									.append(((Friend)(Friend)friends.get(PublicationAdapter3.selections[i])).id)
											.toString();
				}
			}
			AppUtils.logMessage("Visibility: " + PublicationAdapter3.visibilityFilter);
		}
	}
}

/*
 * Handles the visibility spinner by writing PublicationAdapter3.visibilityFilter, the
 * comma-separated friend ids a post is shown to, where an empty value means all friends. After the
 * shift for an optional leading entry, position 0 clears the filter. Position 1 opens a
 * multi-choice dialog whose listeners fill selections and the filter. Position -1, the leading
 * entry, builds the filter from every friend not in excludedFriendIds. Higher positions leave the
 * filter unchanged.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

final class VisibilitySpinnerListener3 implements AdapterView.OnItemSelectedListener {
	
	private final Context context;
	private final String[] friendNames;
	private final boolean radioButton;
	private final List friends;
	private final List excludedFriendIds;
	private final Spinner spinner;
	
	VisibilitySpinnerListener3(boolean radioButton, Context context, String[] friendNames, List friends, List excludedFriendIds, Spinner spinner) {
		this.radioButton = radioButton;
		this.context = context;
		this.friendNames = friendNames;
		this.friends = friends;
		this.excludedFriendIds = excludedFriendIds;
		this.spinner = spinner;
	}
	
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// with an extra leading entry, every position is shifted by one
		if (radioButton) position--;
		// With exactly one friend the dialog is skipped, and nothing is written for position 1.
		if (position == 1 && AppDataStore.getNbFriends() != 1) {
			final ArrayList lst = new ArrayList();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemedCustomDialog.getDialogTheme(context));
			builder.setTitle(context.getString(R.string.visible_for));
			builder.setCancelable(false);
			builder.setMultiChoiceItems(friendNames, null, new FriendChoiceListener(this, lst))
					.setPositiveButton(context.getString(R.string.ok), new SelectionConfirmListener(this, lst, spinner, context, friends))
							.setNegativeButton(context.getString(R.string.cancel), new SelectionCancelListener(this, spinner));
			AlertDialog dialog = builder.create();
			dialog.show();
		} else if (position == 0) {
			PublicationAdapter3.visibilityFilter = "";
		} else if (position == -1) {
			boolean flag;
			PublicationAdapter3.visibilityFilter = "";
			// Example: friends with ids "1", "2" and "3" and excluded ["2"] give "1,3".
			for (int i = 0; i < friends.size(); i++) {
				flag = false;
				for (int j = 0; j < excludedFriendIds.size(); j++) {
					// Ids are compared by string equality, and each friend is checked against the
					// whole excluded list.
					if (((String)excludedFriendIds.get(j)).equals(((Friend)friends.get(i)).id)) {
						flag = true;
						break;
					}
				}
				if ( ! (flag)) {
					// The empty check picks the separator, so only ids after the first get a
					// leading comma.
					if (PublicationAdapter3.visibilityFilter.equals("")) {
						PublicationAdapter3.visibilityFilter = (
								new StringBuilder(String.valueOf(PublicationAdapter3.visibilityFilter)))
										.append(((Friend)friends.get(i)).id)
												.toString();
					} else {
						PublicationAdapter3.visibilityFilter = (
								new StringBuilder(String.valueOf(PublicationAdapter3.visibilityFilter)))
										.append(",")
												.append(((Friend)friends.get(i)).id)
														.toString();
					}
				}
			}
			
			AppUtils.logMessage("Visibility: " + PublicationAdapter3.visibilityFilter);
		}
	}
	
	public final void onNothingSelected(AdapterView adapterView) {
	}
}

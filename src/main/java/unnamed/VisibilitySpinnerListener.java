/*
 * Handles the post visibility spinner. When hasHeader is set, positions are first shifted down by
 * one. Then 0 means all friends, which is an empty visibility. Position 1 opens a multi-choice
 * dialog of friend names whose listeners build the visibility. Position -1 makes every friend
 * whose id is absent from selectedNames visible. The result stays in Main's static visibility
 * string for the publish step.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

public final class VisibilitySpinnerListener implements AdapterView.OnItemSelectedListener {

	private final boolean hasHeader;
	private final List<Friend> friends;
	private final Context context;
	private final List<String> selectedNames;
	private final Spinner spinner;

	public VisibilitySpinnerListener(boolean hasHeader, List<Friend> friends, Context context, List<String> selectedNames, Spinner spinner) {
		this.hasHeader = hasHeader;
		this.friends = friends;
		this.context = context;
		this.selectedNames = selectedNames;
		this.spinner = spinner;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> view) {}

	@Override
	public final void onItemSelected(AdapterView<?> view, View itemView, int i, long l) {
		// With a header, position 0 becomes -1, 1 becomes 0 and 2 becomes 1; without one, -1
		// cannot occur.
		if (hasHeader) {
			i -= 1;
		}
		// With exactly one stored friend, position 1 does nothing: no dialog opens and the
		// visibility stays as it was.
		if (i == 1 && AppDataStore.getNbFriends() != 1) {
			String[] names = new String[friends.size()];
			for (int j = 0; j < friends.size(); j++) {
				names[j] = friends.get(j).name;
			}
			// One list is shared by the checkbox and OK listeners; it starts empty, matching the
			// null checked array, so no box starts ticked.
			ArrayList<Integer> checkedItems = new ArrayList<Integer>();
			AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemedCustomDialog.getDialogTheme(context));
			builder.setTitle(context.getString(R.string.visible_for));
			// Not cancellable, so the dialog closes only through OK or Cancel, and Cancel resets
			// the spinner to 0.
			builder.setCancelable(false);
			builder.setMultiChoiceItems(names, null, new FriendSelectionListener(this, checkedItems));
			builder.setPositiveButton(context.getString(R.string.ok), new VisibilityConfirmListener(this, checkedItems, spinner, context, friends));
			builder.setNegativeButton(context.getString(R.string.cancel), new ResetSpinnerListener(this, spinner));
			builder.create().show();
		} else if (i == 0) {
			Main.setVisibility("");
		} else if (i == -1) {
			// Every friend not in selectedNames becomes visible
			Main.setVisibility("");
			for (int k = 0; k < friends.size(); k++) {
				int idx = 0;
				// The do-while is a linear search of selectedNames. idx advances on each mismatch,
				// and the friend's id is appended only when the end is reached without a match.
				// Break ends the search for this friend. For example, friends with ids a, b and c
				// and selectedNames [b] give "a,c".
				do {
					boolean found;
					if (idx >= selectedNames.size()) {
						found = false;
					} else {
						if (selectedNames.get(idx).equals(friends.get(k).id)) {
							found = true;
						} else {
							idx++;
							continue;
						}
					}
					if (!found) {
						if (Main.getVisibility().equals("")) {
							Main.setVisibility((new StringBuilder()).append(Main.getVisibility()).append(friends.get(k).id).toString());
						} else {
							Main.setVisibility((new StringBuilder()).append(Main.getVisibility()).append(",").append(friends.get(k).id).toString());
						}
					}
					break;
				} while (true);
			}
			AppUtils.logMessage((new StringBuilder("Visibility: ")).append(Main.getVisibility()).toString());
		}
	}
}

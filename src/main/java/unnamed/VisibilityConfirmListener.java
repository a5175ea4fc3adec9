/*
 * OK listener of the friend picker that turns the indexes collected by FriendSelectionListener
 * into Main's visibility string of friend ids. With no selection it resets the spinner and shows a
 * toast. If every friend is selected, it only resets the spinner and leaves the visibility as it
 * was.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

final class VisibilityConfirmListener implements DialogInterface.OnClickListener {

	private final ArrayList<Integer> selected;
	private final Spinner spinner;
	private final Context context;
	private final List<Friend> friends;

	VisibilityConfirmListener(VisibilitySpinnerListener outer, ArrayList<Integer> selected, Spinner spinner, Context context, List<Friend> friends) {
		this.selected = selected;
		this.spinner = spinner;
		this.context = context;
		this.friends = friends;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (selected.size() == 0) {
			spinner.setSelection(0);
			Toast.makeText(context, context.getString(R.string.no_friend_selected), 1).show();
		} else if (selected.size() != AppDataStore.getNbFriends()) {
			// Indexes keep click order, so the ids do too: ticking index 2 then 0, with ids 7 and
			// 3, gives "7,3".
			Integer[] tab = new Integer[selected.size()];
			selected.toArray(tab);
			// The string is reset first; the first id is appended bare and each later one after a
			// comma.
			Main.setVisibility("");
			for (int i = 0; i < tab.length; i++) {
				if (i == 0) {
					Main.setVisibility((new StringBuilder()).append(Main.getVisibility()).append(friends.get(tab[i]).id).toString());
				} else {
					Main.setVisibility((new StringBuilder()).append(Main.getVisibility()).append(",").append(friends.get(tab[i]).id).toString());
				}
			}
			AppUtils.logMessage((new StringBuilder("Visibility: ")).append(Main.getVisibility()).toString());
		} else {
			spinner.setSelection(0);
		}
	}
}

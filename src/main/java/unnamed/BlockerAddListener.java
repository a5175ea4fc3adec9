/*
 * Handles the confirm button of the add-number dialog. It loads the stored blocked list and
 * rejects the number with a toast if AppUtils.isSameNumber matches any entry. Otherwise it puts a
 * new entry with count 0 at the front of both the stored list and the adapter's in-memory list, so
 * the two keep the same order.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.widget.Toast;

import com.sms.social.weezy.Blocker;
import com.sms.social.weezy.R;

import java.util.List;

public final class BlockerAddListener implements DialogInterface.OnClickListener {

	private final AppCompatAutoCompleteTextView input;

	private Blocker blocker;


	public BlockerAddListener(Blocker blocker, AppCompatAutoCompleteTextView number) {
		this.blocker = blocker;
		input = number;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Empty input closes the dialog without doing anything.
		if (input.getText().toString().length() > 0) {
			Context blockerContext = this.blocker;
			final String addNumber = input.getText().toString();
			final List<BlockedEntry> array = AppDataStore.loadBlocked(blockerContext);
			boolean isSame = false;
			final int blockedCount = array.size();
			for (int i = 0; i < blockedCount; i++) {
				if (AppUtils.isSameNumber(addNumber, array.get(i).number)) {
					isSame = true;
					break;
				}
			}				
			if(isSame == false) {
				// Inserted at index 0, so the newest number is listed first.
				array.add(0, new BlockedEntry(addNumber, 0));
				AppDataStore.saveBlocked(blockerContext, array);
				// The adapter keeps its own list from construction, so it gets a separate entry
				// here rather than being reloaded.
				BlockedListAdapter.getBlockedList(blocker.blockedAdapter).add(0, new BlockedEntry(input.getText().toString(), 0));
				blocker.blockedAdapter.notifyDataSetChanged();
			} else {
				/*Toast already blocked.*/
				Toast.makeText(blockerContext, blockerContext.getString(R.string.already_blocked), 0).show();

			}
		} else {
			return;
		}
	}

}

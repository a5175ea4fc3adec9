/*
 * Clears every blocked number after confirmation. It removes the two stored preference keys, then
 * empties the adapter's in-memory list and refreshes it, because that list is not reread from
 * storage.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Blocker;

public final class BlockerClearListener implements DialogInterface.OnClickListener {

	private Blocker blocker;

	public BlockerClearListener(Blocker blocker) {
		this.blocker = blocker;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Blocker clearBlockedList = blocker;
		PreferenceListStore preferenceListStore = new PreferenceListStore(clearBlockedList);
		preferenceListStore.remove2("numero_blocked");
		preferenceListStore.remove2("nb_blocked");
		
		BlockedListAdapter.getBlockedList(blocker.blockedAdapter).clear();
		blocker.blockedAdapter.notifyDataSetChanged();
	}
	
}

/*
 * Removes one blocked number after confirmation. It takes the number from the adapter row at the
 * stored position, drops the first stored entry with an equal string, saves, and then removes that
 * row from the adapter.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Blocker;

import java.util.List;

public final class BlockerRemoveListener implements DialogInterface.OnClickListener {
	
	private final int position;

	private Blocker blocker;


	public BlockerRemoveListener(Blocker blocker, int position) {
		this.blocker = blocker;
		this.position = position;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int buttonIndex) {
		// Read before the adapter list is changed, because removing at position shifts later rows.
		final String number = ((BlockedEntry) BlockedListAdapter.getBlockedList(blocker.blockedAdapter).get(position)).number;
        final List<BlockedEntry> array = AppDataStore.loadBlocked(blocker);
        final int count = array.size();
        for (int i = 0; i < count; i++) {
            // Only an exact string match is removed. If nothing matches, the list is saved
            // unchanged but the row is still removed.
            if (number.equals(array.get(i).number)) {
                array.remove(i);
                break;
            }
        }
        AppDataStore.saveBlocked(blocker, array);
        BlockedListAdapter.getBlockedList(blocker.blockedAdapter).remove(position);
        blocker.blockedAdapter.notifyDataSetChanged();
	}
	
}

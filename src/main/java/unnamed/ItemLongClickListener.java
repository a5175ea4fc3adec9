/*
 * On long press, opens the same overflow menu as ItemClickListener2, keyed by the post's position
 * and body.
 */
package unnamed;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
	private PublicationAdapter adapter;
	private final int position;

	ItemLongClickListener(PublicationAdapter conversationSlot, int position) {
		adapter = conversationSlot;
		this.position = position;
	}

	@Override public final boolean onLongClick(View v) {
		PublicationAdapter.showOverflowMenu(adapter, v, position, FriendStore.profile.messages.get(position).body);
		// Returning true consumes the long press, so Android does not also fire an ordinary click.
		return true;
	}
}

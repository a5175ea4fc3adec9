/*
 * On tap, opens the overflow menu for the post at this position, passing the post's body as its
 * identifier.
 */
package unnamed;

import android.view.View;

final class ItemClickListener2 implements View.OnClickListener {
	private PublicationAdapter adapter;
	private final int position;

	ItemClickListener2(PublicationAdapter conversationSlot, int position) {
		adapter = conversationSlot;
		this.position = position;
	}

	@Override public final void onClick(View v) {
		PublicationAdapter.showOverflowMenu(adapter, v, position, FriendStore.profile.messages.get(position).body);
	}
}

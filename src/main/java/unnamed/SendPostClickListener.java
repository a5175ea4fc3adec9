/*
 * On tap, resends the post at this position through PublicationAdapter.resendPublication, using
 * the post's body as its identifier.
 */
package unnamed;

import android.view.View;

final class SendPostClickListener implements View.OnClickListener {
	private PublicationAdapter adapter;
	private final int position;

	SendPostClickListener(PublicationAdapter conversationSlot, int position) {
		adapter = conversationSlot;
		this.position = position;
	}

	@Override public final void onClick(View v) {
		PublicationAdapter.resendPublication(adapter, position, FriendStore.profile.messages.get(position).body);
	}
}

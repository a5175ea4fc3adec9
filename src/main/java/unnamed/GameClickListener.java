/*
 * Tap handler for a post at a fixed index in FriendStore.profile.messages that opens a tic-tac-toe
 * result for game posts.
 */
package unnamed;

import android.view.View;

final class GameClickListener implements View.OnClickListener {
	private PublicationAdapter adapter;
	private final int postIndex;

	GameClickListener(final PublicationAdapter parent, final int postIndex) {
		adapter = parent;
		this.postIndex = postIndex;
	}

	@Override public final void onClick(View v) {

		// The address field is comma-separated and its first item is the post type; only "ttt" and
		// "sharing_ttt" react to a tap.
		String type = FriendStore.profile.messages.get(postIndex).address.split(",")[0];
		if (type.equals("ttt") || type.equals("sharing_ttt")) {
			PublicationAdapter3.showTicTacToeResult(adapter.friendPage, FriendStore.profile.messages.get(postIndex).address, FriendStore.profile.messages.get(postIndex).contentType, FriendStore.profile.counts[0]);
		}

	}
}

/*
 * Opens the tic-tac-toe result view for a row when the stored item's address marks it as a game
 * post.
 */
package unnamed;

import android.view.View;

final class TttClickListener implements View.OnClickListener {
	private final int position;

	private PublicationAdapter3 owner;
	
	TttClickListener(PublicationAdapter3 owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		String attachmentType = (
				(AttachmentItem) XmlStore
				.loadPostData().items.get(position)).address
				.split(",")[0];
		// The first comma-separated entry of the address is the type, and only ttt and sharing_ttt
		// react. The full address, the contentType and the first profile id are passed on.
		if (attachmentType.equals("ttt")
				|| attachmentType.equals("sharing_ttt")) {
			PublicationAdapter3.showTicTacToeResult(owner.activity, ((AttachmentItem) XmlStore
					.loadPostData().items.get(position)).address,
					((AttachmentItem) XmlStore
							.loadPostData().items.get(position)).contentType,
							XmlStore.loadProfileData().ids[0]);
		}
	}
}

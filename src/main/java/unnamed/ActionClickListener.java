/*
 * Opens a publication's overflow menu when its row is tapped, passing the row position and the
 * body string of the stored item at that position.
 */
package unnamed;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

	private final int position;

	private PublicationAdapter3 owner;
	
	ActionClickListener(PublicationAdapter3 owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		PublicationAdapter3.showOverflowMenu(owner, v, position,
				((AttachmentItem) XmlStore
						.loadPostData().items.get(position)).body);
	}
}

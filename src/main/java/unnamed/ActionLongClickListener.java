/*
 * Long-press counterpart of the tap handler: opens the same overflow menu for the row, using the
 * row position and the stored item's body.
 */
package unnamed;

import android.view.View;

final class ActionLongClickListener implements View.OnLongClickListener {

	private final int position;

	private PublicationAdapter3 owner;
	
	ActionLongClickListener(PublicationAdapter3 owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final boolean onLongClick(View v) {
		PublicationAdapter3.showOverflowMenu(owner, v, position,
				((AttachmentItem) XmlStore
						.loadPostData().items.get(position)).body);

		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}

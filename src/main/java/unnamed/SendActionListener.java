/*
 * Resends a row's publication when its send control is tapped, passing the row position and the
 * stored item's body as the date argument.
 */
package unnamed;

import android.view.View;

final class SendActionListener implements View.OnClickListener {
	private final int position;

	private PublicationAdapter3 owner;
	
	SendActionListener(PublicationAdapter3 owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		PublicationAdapter3.resendPublication(owner, position,
				(
						(AttachmentItem) XmlStore
								.loadPostData().items.get(position)).body);
	}
}

/*
 * Positive button of the edit confirmation dialog: applies the edit through the adapter reached
 * via the send listener, reading the input text at the moment it is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import github.ankushsachdeva.emojicon.EmojiconEditText;

final class SendConfirmListener3 implements DialogInterface.OnClickListener {
	private SendClickListener6 parent;

	private final int position;
	private final String date;
	private final String[] infos;
	private final EmojiconEditText input;

	SendConfirmListener3(SendClickListener6 parent, int position, String date,
			EmojiconEditText input, String[] infos) {
		this.parent = parent;
		this.position = position;
		this.date = date;
		this.input = input;
		this.infos = infos;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// The date field holds the content string that SendClickListener6 passed in.
		parent.owner.editPost(position, date, input.getText()
				.toString(), infos);
	}
}

/*
 * Positive button of the edit confirmation dialog: it saves the edited text for the post, using
 * the adapter of the SendClickListener4 that created it.
 */
package unnamed;

import android.content.DialogInterface;

import github.ankushsachdeva.emojicon.EmojiconEditText;

final class SendConfirmListener2 implements DialogInterface.OnClickListener {
	private SendClickListener4 parent;
	private final EmojiconEditText input;
	private final int position;
	private final String[] parts;


	SendConfirmListener2(SendClickListener4 sendClickListener4, int index, EmojiconEditText emojiconEditText, String[] infos) {
		parent = sendClickListener4;
		position = index;
		input = emojiconEditText;
		parts = infos;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		// The post body is read at click time from the position captured earlier, and the text is
		// read from the input view at that moment.
		parent.adapter.editPublication(position, FriendStore.profile.messages.get(position).body,
				input.getText().toString(), parts);
	}
}

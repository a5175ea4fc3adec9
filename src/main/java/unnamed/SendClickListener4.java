/*
 * Handles the send button of the edit-post dialog. If storage is available and the text is not
 * empty, it either saves the edit at once or first asks for confirmation, depending on the
 * "confirmation" setting. Airplane mode blocks both paths with a toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

import github.ankushsachdeva.emojicon.EmojiconEditText;

final class SendClickListener4 implements View.OnClickListener {
	private final EmojiconEditText input;
	private final int position;
	/**
	 * The post's split info fields, passed through unchanged to editPublication.
	 */
	private final String[] parts;
	private final ThemedCustomDialog dialog;
	PublicationAdapter adapter;

	SendClickListener4(PublicationAdapter publicationAdapter, EmojiconEditText emojiconEditText, int index, String[] infos, ThemedCustomDialog popupEdit) {
		adapter = publicationAdapter;
		input = emojiconEditText;
		position = index;
		parts = infos;
		dialog = popupEdit;
	}

	@Override public final void onClick(View view) {
		// Empty text or a failed storage check does nothing and leaves the dialog open for another
		// try.
		if (AppUtils.checkExternalStorage(adapter.friendPage, true) && input.getText().toString().length() > 0) {
			if (!Chat.isAirplaneModeOn(adapter.friendPage)) {
				// "confirmation" defaults to false, so by default the edit is sent with no extra
				// prompt.
				if (!AppDataStore.getBoolean("confirmation", false)) {
					adapter.editPublication(position, FriendStore.profile.messages.get(position).body,
							input.getText().toString(), parts);
				} else {
					CustomDialogBuilder builder = new CustomDialogBuilder(adapter.friendPage, android.R.drawable.ic_dialog_alert,
							adapter.friendPage.getString(R.string.edit),
							adapter.friendPage.getString(R.string.send_your_change), FriendStore.profile.counts[0], (byte) 0);
					// The confirmation cannot be dismissed by Back or an outside tap; only Send or
					// Cancel closes it.
					builder.setCancelable(false).setPositiveButton(adapter.friendPage.getString(R.string.send),
							new SendConfirmListener2(this, position, input, parts)).setNegativeButton(adapter.friendPage.getString(R.string.cancel), null);
					builder.showDialog();
				}
				// The edit dialog closes on both paths, even before the confirmation is answered;
				// SendConfirmListener2 reads the text from the input view when Send is pressed.
				dialog.dismiss();
			} else {
				// In airplane mode the edit dialog stays open, so the typed text is kept.
				Toast.makeText(adapter.friendPage, adapter.friendPage.getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
			}
		}
	}
}

/*
 * Send button of the edit-publication dialog. After the storage and non-empty checks, it saves the
 * edited text through editPost, either at once or after a confirmation dialog when the
 * confirmation setting is on, and then closes the edit dialog.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

import github.ankushsachdeva.emojicon.EmojiconEditText;

final class SendClickListener6 implements View.OnClickListener {
	private final EmojiconEditText input;
	private final int position;
	private final String[] infos;
	private final ThemedCustomDialog dialog;
	private final String content;

	PublicationAdapter3 owner;
	
	SendClickListener6(PublicationAdapter3 owner, EmojiconEditText input,
			int position, String content, String[] infos, ThemedCustomDialog dialog) {
		this.owner = owner;
		this.input = input;
		this.position = position;
		this.content = content;
		this.infos = infos;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (AppUtils.checkExternalStorage(owner.activity, true)) {
			// Empty input is ignored: the dialog stays open and nothing is shown.
			if (input.getText().toString().length() > 0) {
				if (!Chat.isAirplaneModeOn(owner.activity)) {

					// The confirmation setting defaults to false, so by default the edit goes
					// straight to editPost.
					if (!AppDataStore.getBoolean("confirmation", false))
						owner.editPost(position, content, input.getText()
								.toString(), infos);
					else {
						CustomDialogBuilder db = new CustomDialogBuilder(
								owner.activity,
								android.R.drawable.ic_dialog_alert,
								owner.activity
								.getString(R.string.edit),
								owner.activity
								.getString(R.string.send_your_change),
								XmlStore.loadProfileData().ids[0]);
						// The confirmation dialog is made non-cancelable, and its send button runs
						// SendConfirmListener3 with the same position, content, input and infos.
						db.setCancelable(false)
						.setPositiveButton(
								owner.activity
								.getString(R.string.send),
								new SendConfirmListener3(this,
										position, content, input,
										infos))
								.setNegativeButton(
										owner.activity
										.getString(R.string.cancel),
										null);
						db.showDialog();
					}
					// The edit dialog closes before the confirmation is answered, and
					// SendConfirmListener3 reads the input text only when its button is pressed.
					dialog.dismiss();
				} else
					Toast.makeText(
							owner.activity,
							owner.activity
							.getString(R.string.airplane_mode_enabled),
							Toast.LENGTH_LONG).show();
			}
		}
	}
}

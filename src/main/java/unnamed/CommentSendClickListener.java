package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;

final class CommentSendClickListener implements View.OnClickListener {

	CommentDialog owner;
	private final ImageView mImageView;

	CommentSendClickListener(CommentDialog owner, ImageView mImageView) {
		this.owner = owner;
		this.mImageView = mImageView;
	}

	@Override
	public final void onClick(View v) {
		// Empty input does nothing.
		if(owner.getInputField().getText().toString().length() > 0) {
			/*
			 * Cannot send messages in aeroplane mode without warning.
			 */
			if(!Chat.isAirplaneModeOn(owner.context)) {

				/*
				 * Pick the dialog color from the current profile.
				 */

				int color = Main.accentBlue;

				// The color comes from the chat host's profile first, then the fragment's current
				// profile, else Main.accentBlue.
				if(owner.publicationAdapter3 != null) {
					color = XmlStore.loadProfileData().ids[0];
				} else if(owner.chatHostFragment != null) {
					color = FriendStore.profile.counts[0];
				}

				/*
				 * Send the comment if user confirmation is off, or ask for
				 * it with an alert dialog if confirmation is enabled in app
				 * settings.
				 */
				if(!AppDataStore.getBoolean("confirmation", false)) {
					CommentDialog.sendComment(owner, owner.pager.getCurrentItem(), mImageView);
				} else {
					CustomDialogBuilder dialog = new CustomDialogBuilder(
						owner.context,
						android.R.drawable.ic_dialog_alert,
						owner.context.getString(R.string.comment),
						owner.context.getString(R.string.send_comment),
						color,
						(byte) 0);

					// The confirming button passes the same image view on to ImageSelectListener.
					dialog.setPositiveButton(
							owner.context.getString(R.string.send),
							new ImageSelectListener(this, mImageView)
					).setNegativeButton(
							owner.context.getString(R.string.cancel),
							null
					);

					dialog.showDialog();
				}
			} else {
				// In airplane mode a long toast is shown and the input is kept.
				Toast.makeText(
						owner.context,
						owner.context.getString(
								R.string.airplane_mode_enabled),
						Toast.LENGTH_LONG
				).show();
			}
		}
	}
}

/*
 * Handles the post button. With airplane mode on, it only shows a toast. Otherwise it publishes to
 * the spinner's selected target and dismisses the dialog, either at once or, when the
 * "confirmation" setting is on, after a confirm dialog whose Send button runs
 * PostConfirmedListener.
 */
package unnamed;

import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.TicTacToe;

public final class PostClickListener implements View.OnClickListener {
	private final ThemedCustomDialog dialog;
	private final Spinner spinner;
	TicTacToe game;
	
	public PostClickListener(TicTacToe ctx, final Spinner sp, final ThemedCustomDialog d){
		game=ctx;
		spinner = sp;
		dialog=d;
	}
	
	@Override
	public final void onClick(View v) {
		if (!Chat.isAirplaneModeOn(game)) {
			// The setting defaults to false, so with nothing stored the post goes out without
			// asking.
			if (!AppDataStore
					.getBoolean("confirmation", false)) {
				TicTacToe.publish(game, spinner.getSelectedItemPosition());
				dialog.dismiss();
			} else {
				CustomDialogBuilder builder2 = new CustomDialogBuilder(
						game,
						android.R.drawable.ic_dialog_alert,
						game.getString(R.string.post),
						game.getString(R.string.post_publication),
						XmlStore.loadProfileData().ids[0],
						(byte) 0);
				// The confirmation is not cancelable, and its Cancel button has no listener, so
				// Cancel just closes it and leaves the posting dialog open.
				builder2.setCancelable(false)
						.setPositiveButton(
								game.getString(R.string.send),
								new PostConfirmedListener(this, spinner, dialog))
						.setNegativeButton(
								game.getString(R.string.cancel),
								null);
				builder2.showDialog();
			}
		} else {
			Toast.makeText(game,
					game.getString(R.string.airplane_mode_enabled),
					Toast.LENGTH_LONG).show();
		}
	}
}

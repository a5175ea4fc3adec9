/*
 * Send button of the post confirmation: publishes to the target currently selected in the spinner,
 * then dismisses the posting dialog held since construction.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.sms.social.weezy.TicTacToe;

final class PostConfirmedListener implements DialogInterface.OnClickListener {
	private final ThemedCustomDialog dialog;
	private final Spinner spinner;
	private PostClickListener owner;
	
	PostConfirmedListener(PostClickListener pcl, final Spinner sp, final ThemedCustomDialog d){
		owner=pcl;
		spinner=sp;
		dialog=d;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// this.dialog is the posting dialog given to the constructor, not the confirmation dialog
		// passed as the parameter.
		TicTacToe.publish(owner.game, spinner.getSelectedItemPosition());
		this.dialog.dismiss();
	}
}

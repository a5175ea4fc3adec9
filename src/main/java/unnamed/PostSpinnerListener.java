/*
 * Reacts to the post-target spinner. Entry 0 shows the second spinner when there is more than one
 * friend, and entries 1 and 2 hide it. Entry 1, with a friend count other than one, opens a
 * multi-select dialog of friend names whose three listeners share one list. Any other choice is
 * stored in game.postTarget, which the cancel path and an empty OK restore.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sms.social.weezy.R;
import com.sms.social.weezy.TicTacToe;

import java.util.ArrayList;

public final class PostSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final Spinner spinner, optionsSpinner;
	private final String[] names;
	TicTacToe game;
	
	public PostSpinnerListener(TicTacToe ctx, final Spinner sp, final String[] friendNames,Spinner options){
		game=ctx;
		// The constructor's sp becomes optionsSpinner, which is shown or hidden, while options
		// becomes spinner, which the dialog listeners reset.
		optionsSpinner = sp;
		names=friendNames;
		spinner=options;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, final View v,
			int position, long arg3) {
		switch (position) {
		case 0:
			if (AppDataStore.getNbFriends() > 1) {
				optionsSpinner.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			optionsSpinner.setVisibility(View.GONE);
			break;
		case 2:
			optionsSpinner.setVisibility(View.GONE);
			break;
		}
		// When the dialog opens, entry 1 is not written to postTarget, so a cancel can return to
		// the previous target.
		if (position == 1 && (AppDataStore.getNbFriends() != 1)) {
			final ArrayList selected = new ArrayList();
			AlertDialog.Builder multiSelectAlert = new AlertDialog.Builder(
					game, ThemedCustomDialog.getDialogTheme(game));
			multiSelectAlert.setTitle(game.getString(R.string.post)+":");
			multiSelectAlert.setCancelable(false);
			multiSelectAlert.setMultiChoiceItems(names, null,
					new PostMultiChoiceListener(this, selected))
					.setPositiveButton(game.getString(R.string.ok),
							new PostConfirmListener2(this, selected, spinner))
							.setNegativeButton(game.getString(R.string.cancel),
									new PostCancelListener(this, spinner));
			game.dialog = multiSelectAlert.create();
			game.dialog.show();
		} else {
			game.postTarget=position;
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {

	}
}

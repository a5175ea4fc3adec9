/*
 * Reacts to the share spinner. Position 0 shows the visibility spinner when there is more than one
 * friend, and positions 1 and 2 hide it. Position 1 opens a multi-choice dialog of friendNames
 * when the friend count is not exactly one. Its choice, OK and Cancel listeners fill
 * PublicationAdapter3.selections or restore the spinner. Every other choice is stored in
 * PublicationAdapter3.counter.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sms.social.weezy.R;

import java.util.ArrayList;

final class ShareSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	private final Spinner visibilitySpinner;
	private final Context context;
	private final String[] friendNames;
	private final Spinner shareSpinner;
	
	ShareSpinnerListener(Spinner visibilitySpinner, Context context, String[] friendNames, Spinner shareSpinner) {
		this.visibilitySpinner = visibilitySpinner;
		this.context = context;
		this.friendNames = friendNames;
		this.shareSpinner = shareSpinner;
	}

	public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
		switch (position) {
		case 0:
			if (AppDataStore.getNbFriends() > 1) {
				this.visibilitySpinner.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			this.visibilitySpinner.setVisibility(View.GONE);
			break;

		case 2:
			this.visibilitySpinner.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
		// counter is left unchanged while the dialog is open, so Cancel or an empty OK can move
		// the spinner back to the position chosen before.
		if (position == 1 && AppDataStore.getNbFriends() != 1) {
			// A fresh list is made for each dialog and shared by its choice and confirm listeners,
			// so checks from an earlier dialog do not carry over.
			final ArrayList lstSelected = new ArrayList();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context, ThemedCustomDialog.getDialogTheme(this.context));
			builder.setTitle(this.context.getString(R.string.share_with));
			// The dialog is not cancelable, so back or an outside tap does not close it. It closes
			// through OK or Cancel, each of which has a listener.
			builder.setCancelable(false);
			builder.setMultiChoiceItems(this.friendNames, null, new ShareChoiceListener(this, lstSelected))
					.setPositiveButton(this.context.getString(R.string.ok),
							new ShareConfirmListener2(this, lstSelected, this.shareSpinner, this.context)).setNegativeButton(this.context.getString(R.string.cancel),
									new ShareCancelListener(this, this.shareSpinner));
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			PublicationAdapter3.counter = position;
		}
	}
	
	public final void onNothingSelected(AdapterView adapterView) {
	}
}

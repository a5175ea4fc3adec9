/*
 * OK handler of the visibility multi-select. With nothing ticked, it resets the spinner to entry 0
 * and warns. With every friend ticked, it also resets it to entry 0. Otherwise the ticked indexes
 * go into game.selectedFriends, and game.visibility becomes their friend ids joined by commas.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.R;

import java.util.ArrayList;

final class VisibilityConfirmListener2 implements DialogInterface.OnClickListener {
	private final ArrayList selected;
	private final Spinner spinner;
	private VisibilitySpinnerListener2 owner;
	
	VisibilityConfirmListener2(VisibilitySpinnerListener2 vsl, final ArrayList indexes, final Spinner sp){
		selected=indexes;
		spinner=sp;
		owner=vsl;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (selected.size() == 0) {
			spinner.setSelection(0);
			Toast.makeText(owner.game,
					owner.game.getString(R.string.no_friend_selected),
					Toast.LENGTH_LONG).show();
		} else {
			if(selected.size()!=AppDataStore.getNbFriends()) {
				owner.game.selectedFriends = new Integer[selected.size()];
				selected.toArray(owner.game.selectedFriends);
				owner.game.visibility = "";
				// The order follows the ticking order, because the list appends. Example: ticking
				// index 2 and then index 0, with friend ids a, b, c, gives "c,a".
				for (int f = 0; f < owner.game.selectedFriends.length; f++) {
					if (f == 0) {
						owner.game.visibility += owner.game.friends.get(owner.game.selectedFriends[f]).id;
					} else {
						owner.game.visibility += "," + owner.game.friends.get(owner.game.selectedFriends[f]).id;
					}
				}
				AppUtils.logMessage(
						"Visibility: " + owner.game.visibility);
			} else {
				// every friend selected: same as the first entry
				spinner.setSelection(0);
			}
		}
	}
}

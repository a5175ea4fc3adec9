/*
 * OK handler of the post-target multi-select. With nothing ticked, it reverts the spinner to
 * game.postTarget and warns. With every friend ticked, it switches the spinner to entry 2.
 * Otherwise it copies the ticked indexes into game.selectedFriends.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.R;

import java.util.ArrayList;

final class PostConfirmListener2 implements DialogInterface.OnClickListener {
	private final ArrayList selected;
	private final Spinner spinner;
	private PostSpinnerListener owner;
	
	PostConfirmListener2(PostSpinnerListener psl, final ArrayList indexes, final Spinner sp){
		selected=indexes;
		spinner=sp;
		owner=psl;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (selected.size() == 0) {
			spinner.setSelection(owner.game.postTarget);
			Toast.makeText(owner.game,
					owner.game.getString(R.string.no_friend_selected),
					Toast.LENGTH_LONG).show();
		} else {
			// every friend selected: switch to the all-friends entry
			if(selected.size()==AppDataStore.getNbFriends())
				spinner.setSelection(2);
			else{
				// The array is sized exactly to the list, so toArray fills this array in place
				// instead of allocating a new one.
				owner.game.selectedFriends = new Integer[selected.size()];
				selected.toArray(owner.game.selectedFriends);
			}
		}
	}
}

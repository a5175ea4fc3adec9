/*
 * Reacts to the visibility spinner by setting game.visibility, a comma-separated list of friend
 * ids. Entry 0 clears the list, and entry 1, with a friend count other than one, opens a
 * multi-select dialog whose listeners share one index list. Entry -1 builds the list from every
 * friend in game.friends whose id is absent from the members list given to the constructor.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sms.social.weezy.R;
import com.sms.social.weezy.TicTacToe;

import java.util.ArrayList;
import java.util.List;

public final class VisibilitySpinnerListener2 implements AdapterView.OnItemSelectedListener {
	private final boolean multiSelect;
	private final String[] names;
	private final List friends;
	private final Spinner spinner;
	TicTacToe game;
	
	public VisibilitySpinnerListener2(TicTacToe ctx, boolean select, String[] friendNames,List 
			membersList, Spinner sp){
		game = ctx;
		multiSelect =select;
		names = friendNames;
		friends=membersList;
		spinner=sp;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, final View view, int position,
			long arg3) {
		// with the extra leading entry, -1 stands for "everyone except the given friends"
		if (multiSelect) {
			position--;
		}
		// Positions 2 and above change nothing.
		if (position == 1 && (AppDataStore.getNbFriends() != 1)) {
			final ArrayList selectedIndexes = new ArrayList();
			AlertDialog.Builder multiSelectAlert = new AlertDialog.Builder(game,
					ThemedCustomDialog.getDialogTheme(game));
			multiSelectAlert.setTitle(game.getString(R.string.visible_for));
			multiSelectAlert.setCancelable(false);
			multiSelectAlert.setMultiChoiceItems(names, null,
					new VisibilityMultiChoiceListener(this, selectedIndexes))
					.setPositiveButton(game.getString(R.string.ok),
							new VisibilityConfirmListener2(this, selectedIndexes, spinner))
							.setNegativeButton(game.getString(R.string.cancel),
									new VisibilityCancelListener(this, spinner));
			game.dialog = multiSelectAlert.create();
			game.dialog.show();
		} else if (position == 0) {
			game.visibility = "";
		} else if (position == -1) {
			// Example: friends with ids a, b and c and a members list of [b] give "a,c".
			boolean found=false;
			game.visibility="";
			for(int i=0; i<game.friends.size();i++){
				found=false;
				for(int j=0;j<friends.size();j++){
					// Members-list entries are cast to String, so each must be an id string; any
					// other type throws ClassCastException.
					if(((String)friends.get(j)).equals(game.friends.get(i).id)){
						found=true;
						break;
					}
				}
				if(!found){
					if(game.visibility.equals("")){
						game.visibility+=game.friends.get(i).id;
					}else{
						game.visibility+=","+game.friends.get(i).id;
					}
				}
			}
			AppUtils.logMessage(
					"Visibility: " + game.visibility);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {

	}
}

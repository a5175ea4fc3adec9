/*
 * Keeps a list of ticked friend positions in step with a multi-choice dialog, adding a position
 * when it is checked and removing it when it is unchecked.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ShareFriendChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final ArrayList selectedFriends;

    ShareFriendChoiceListener(ShareModeSpinnerListener listener, ArrayList selectedFriends) {
        this.selectedFriends = selectedFriends;
    }

    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if(isChecked) {
            this.selectedFriends.add(Integer.valueOf(which));
        }
        else if(this.selectedFriends.contains(which)) {
            // The cast selects remove(Object), which removes the value; remove(int) would remove
            // by position, so which = 3 would drop the fourth entry instead.
            this.selectedFriends.remove(((Object)which));
        }
    }
}

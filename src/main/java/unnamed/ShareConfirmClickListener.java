/*
 * OK button of the share-with dialog, turning the friend positions ticked through
 * ShareFriendChoiceListener into a share target.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.R;

import java.util.ArrayList;

final class ShareConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * The same list instance that ShareFriendChoiceListener fills while the dialog is open.
     */
    private final ArrayList selectedFriends;
    private final Context context;
    private final Spinner targetSpinner;

    ShareConfirmClickListener(ShareModeSpinnerListener listener, ArrayList selectedFriends, Spinner targetSpinner, Context context) {
        this.selectedFriends = selectedFriends;
        this.targetSpinner = targetSpinner;
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // When no friend is ticked, the spinner returns to the previously stored choice and a
        // toast says no friend was selected.
        if(this.selectedFriends.size() == 0) {
            this.targetSpinner.setSelection(PublicationAdapter.themeColorIndex);
            Toast.makeText(this.context, this.context.getString(R.string.no_friend_selected), 1).show();
        }
        else if(this.selectedFriends.size() == AppDataStore.getNbFriends()) {
            this.targetSpinner.setSelection(2);
        }
        else {
            // Otherwise the ticked positions are copied into PublicationAdapter.visibilityChoice,
            // which ShareTask reads as indices into the friend list.
            PublicationAdapter.visibilityChoice = new Integer[this.selectedFriends.size()];
            this.selectedFriends.toArray(PublicationAdapter.visibilityChoice);
        }
    }
}

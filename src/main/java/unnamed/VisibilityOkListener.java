/*
 * Applies the friend picker's result when OK is pressed. An empty selection resets the spinner to
 * its first item and shows a long toast. A partial selection becomes
 * PublicationAdapter.visibilityChoice, and currentText becomes the comma-joined ids of the chosen
 * friends.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

final class VisibilityOkListener implements DialogInterface.OnClickListener
{
    private final ArrayList selected;
    private final Spinner spinner;
    private final Context context;
    private final List friends;

    VisibilityOkListener(final VisibilityItemSelectedListener listener, final ArrayList selected, final Spinner spinner, final Context context, final List friends)
    {
        this.selected = selected;
        this.spinner = spinner;
        this.context = context;
        this.friends = friends;
    }

    public final void onClick(final DialogInterface dialogInterface, final int n)
    {
        if (this.selected.size() == 0) {
            this.spinner.setSelection(0);
            Toast.makeText(this.context, this.context.getString(R.string.no_friend_selected), 1).show();
        }
        else if (this.selected.size() != AppDataStore.getNbFriends()) {
            // The indexes keep the order in which they were ticked. For example, ticking 2 and
            // then 0 gives the ids of friends 2 and 0, in that order, in currentText.
            PublicationAdapter.visibilityChoice = new Integer[this.selected.size()];
            this.selected.toArray(PublicationAdapter.visibilityChoice);
            PublicationAdapter.currentText = "";
            // The first id is written without a comma and each later id after one, so currentText
            // never starts or ends with a comma.
            for (int i = 0; i < PublicationAdapter.visibilityChoice.length; ++i) {
                if (i == 0) {
                    PublicationAdapter.currentText = PublicationAdapter.currentText + ((Friend) this.friends.get(PublicationAdapter.visibilityChoice[i])).id;
                }
                else {
                    PublicationAdapter.currentText = PublicationAdapter.currentText + "," + ((Friend) this.friends.get(PublicationAdapter.visibilityChoice[i])).id;
                }
            }
            AppUtils.logDebug("Visibility: " + PublicationAdapter.currentText);
        }
        else {
            // Every friend was picked: same as the public choice
            this.spinner.setSelection(0);
        }
    }
}

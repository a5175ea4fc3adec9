/*
 * Reacts to the visibility spinner by setting the shared PublicationAdapter.currentText, a
 * comma-separated list of friend ids that later decides who receives a share. When there is a
 * header, positions shift down by one, so the header maps to -1. Position 0 clears the list.
 * Position 1 opens a friend picker whose result VisibilityOkListener stores. Position -1 lists
 * every friend who is not in selectedFriends.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

final class VisibilityItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    private final boolean hasHeader;

    private final Context context;
    private final String[] names;
    private final List friends;
    private final List selectedFriends;
    private final Spinner spinner;

    VisibilityItemSelectedListener(final boolean hasHeader, final Context context, final String[] names, final List friends, final List selectedFriends, final Spinner spinner)
    {
        this.hasHeader = hasHeader;
        this.context = context;
        this.names = names;
        this.friends = friends;
        this.selectedFriends = selectedFriends;
        this.spinner = spinner;
    }

    public final void onItemSelected(final AdapterView adapterView, final View view, int n, final long n2)
    {
        if (this.hasHeader) {
            --n;
        }
        // With exactly one friend, position 1 opens no picker and leaves currentText unchanged.
        if (n == 1 && AppDataStore.getNbFriends() != 1) {
            final ArrayList<Integer> list = new ArrayList<Integer>();
            final AlertDialog.Builder alertDialog$Builder = new AlertDialog.Builder(this.context, ThemedCustomDialog.getDialogTheme(this.context));
            alertDialog$Builder.setTitle(this.context.getString(R.string.visible_for));
            alertDialog$Builder.setCancelable(false);
            // FriendMultiChoiceListener fills the shared index list as names are ticked; Cancel
            // goes to SpinnerResetClickListener.
            alertDialog$Builder.setMultiChoiceItems(this.names, null, new FriendMultiChoiceListener(this, list)).setPositiveButton(this.context.getString(R.string.ok), new VisibilityOkListener(this, list, this.spinner, this.context, this.friends)).setNegativeButton(this.context.getString(R.string.cancel), new SpinnerResetClickListener(this, this.spinner));
            alertDialog$Builder.create().show();
        }
        else if (n == 0) {
            PublicationAdapter.currentText = "";
        }
        else if (n == -1) {
            // Visible to every friend that is not in the selected list
            PublicationAdapter.currentText = "";
            // For example, friends a, b and c with b selected give "a,c". If every friend is
            // selected, the result is empty.
            for (int i = 0; i < this.friends.size(); ++i) {
                boolean b = false;
                for (int j = 0; j < this.selectedFriends.size(); ++j) {
                    // The entries of selectedFriends are compared with Friend ids, so they must be
                    // ids and not Friend objects.
                    if (this.selectedFriends.get(j).equals(((Friend) this.friends.get(i)).id)) {
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    if (PublicationAdapter.currentText.equals("")) {
                        PublicationAdapter.currentText = PublicationAdapter.currentText + ((Friend) this.friends.get(i)).id;
                    }
                    else {
                        PublicationAdapter.currentText = PublicationAdapter.currentText + "," + ((Friend) this.friends.get(i)).id;
                    }
                }
            }
            AppUtils.logDebug("Visibility: " + PublicationAdapter.currentText);
        }
    }

    public final void onNothingSelected(final AdapterView adapterView)
    {
    }
}

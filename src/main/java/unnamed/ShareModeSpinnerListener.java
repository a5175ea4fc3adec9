/*
 * Reacts to the share-mode spinner. Option 0 may show a second spinner, option 2 shows a one-time
 * help dialog about sharing with everyone, and option 1 opens a multi-choice dialog of friend
 * names. The chosen index is stored in PublicationAdapter.themeColorIndex, except when option 1
 * opens that dialog; its OK and cancel buttons then settle the choice.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sms.social.weezy.R;

import java.util.ArrayList;

final class ShareModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final Spinner targetSpinner;
    private final Spinner optionSpinner;
    private final String[] friendNames;
    private final Context context;

    ShareModeSpinnerListener(Spinner optionSpinner, Context context, String[] friendNames, Spinner targetSpinner) {
        this.optionSpinner = optionSpinner;
        this.context = context;
        this.friendNames = friendNames;
        this.targetSpinner = targetSpinner;
    }

    public final void onItemSelected(AdapterView parent, View view, int nIndex, long id) {
        switch(nIndex) {
            case 0: {
                // The extra spinner is only shown when there is more than one friend; with one or
                // none its visibility is left unchanged.
                if(AppDataStore.getNbFriends() > 1) {
                    this.optionSpinner.setVisibility(View.VISIBLE);
                }

                break;
            }
            case 1: {
                this.optionSpinner.setVisibility(View.GONE);
                break;
            }

            case 2: {
                this.optionSpinner.setVisibility(View.GONE);

                Context context = this.context;
                int primaryColor = FriendStore.profile.counts[0];

                // The help dialog appears only once, because the help_shareAll flag is written as
                // soon as the dialog is shown.
                if(!AppDataStore.getBoolean("help_shareAll", false)) {
                    Context context2 = context;
                    CustomDialogBuilder builder2 = new CustomDialogBuilder(context2, android.R.drawable.ic_dialog_info, context2.getString(R.string.share),
                            context2.getString(R.string.help_shareAll), primaryColor, (byte) 0);
                    String okText = context2.getString(R.string.ok);
                    DialogInterface.OnClickListener clickListener = null;
                    builder2.setPositiveButton(okText, clickListener);
                    builder2.show();
                    AppDataStore.putBoolean2("help_shareAll", true);
                }

                break;
            }
        }

        // With exactly one friend, option 1 needs no picker and is stored directly, like the other
        // options.
        if(nIndex == 1 && AppDataStore.getNbFriends() != 1) {
            // One fresh list is shared by the choice and OK listeners, so the ticks made in this
            // dialog are exactly what OK reads.
            ArrayList<Integer> selectedFriends = new ArrayList<>();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, ThemedCustomDialog.getDialogTheme(this.context));
            builder.setTitle(this.context.getString(R.string.share_with));
            // Not cancelable, so the dialog only closes through OK or cancel, and each of these
            // sets the spinner or the stored choice.
            builder.setCancelable(false);
            builder.setMultiChoiceItems(this.friendNames, null, new ShareFriendChoiceListener(this, selectedFriends)).setPositiveButton(this.context.getString(R.string.ok),
                    new ShareConfirmClickListener(this, selectedFriends, this.targetSpinner, this.context)).setNegativeButton(this.context
                            .getString(R.string.cancel), new ShareCancelClickListener(this, this.targetSpinner));
            builder.create().show();
        }
        else {
            PublicationAdapter.themeColorIndex = nIndex;
        }
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}

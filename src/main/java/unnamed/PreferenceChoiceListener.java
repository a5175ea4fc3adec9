package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.R;

import java.util.ArrayList;

// Multi-choice listener of the friend preference dialog.
// Keeps the list of checked indices up to date and, when item 1 is clicked,
// shows the "restrict friend" help once.
public final class PreferenceChoiceListener
implements android.content.DialogInterface.OnMultiChoiceClickListener
{
    private FriendPage friendPage;
    /**
     * This is the caller's list and is changed in place.
     */
    private final ArrayList selectedItems;

    public PreferenceChoiceListener(FriendPage page, ArrayList list)
    {
        friendPage = page;
        selectedItems = list;
    }

    public final void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        // Integer.valueOf makes remove() take an Object, so it removes the value, not the element
        // at that index. An uncheck removes the index only if it is present.
        if(isChecked)
            selectedItems.add(Integer.valueOf(which));
        else
        if(selectedItems.contains(Integer.valueOf(which)))
            selectedItems.remove(Integer.valueOf(which));

        // The help shows on check or uncheck of item 1, only until "help_restrict" is set. The
        // flag is stored right after show().
        if(which==1) {
            Context context = friendPage;
            int primaryColor = XmlStore.loadProfileData().ids[0];

            //show the "restrict" help only once
            if(!AppDataStore.getBoolean("help_restrict", false))
            {
                CustomDialogBuilder oycustomdialogbuilder = new CustomDialogBuilder(context, 
                        android.R.drawable.ic_dialog_info, context.getString(R.string.restrict_friend), context.getString(R.string.help_restrict), primaryColor, (byte) 0);

                oycustomdialogbuilder.setPositiveButton(context.getString(R.string.ok), null);
                oycustomdialogbuilder.show();
                AppDataStore.putBoolean2("help_restrict", true);
            }
        }
    }
}

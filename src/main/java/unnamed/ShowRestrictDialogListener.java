/*
 * Dialog click listener that reopens the phone number dialog for the context and position captured
 * at construction.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.sms.social.weezy.Main;

// Calls Main.showPhoneNumberDialog(context, position, true).
public final class ShowRestrictDialogListener
implements android.content.DialogInterface.OnClickListener
{
    private final Context context;
    private final int position;
    
    public ShowRestrictDialogListener(Context context, int position)
    {
        this.context = context;
        this.position = position;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // True fills the slot PhoneNumberSaveListener fills with sendAfter, the counterpart of
        // HideRestrictDialogListener's false.
        Main.showPhoneNumberDialog(context, position, true);
    }
}

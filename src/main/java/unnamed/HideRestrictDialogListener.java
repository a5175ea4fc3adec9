/*
 * Dialog click listener that reopens the phone number dialog for the context and position captured
 * at construction; the button pressed and the dialog are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.sms.social.weezy.Main;

// Calls Main.showPhoneNumberDialog(context, position, false).
public final class HideRestrictDialogListener
implements android.content.DialogInterface.OnClickListener
{
    private final Context context;
    private final int position;
    
    public HideRestrictDialogListener(Context context, int position)
    {
        this.context = context;
        this.position = position;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The third argument is the slot PhoneNumberSaveListener fills with its sendAfter flag;
        // here it is fixed to false.
        Main.showPhoneNumberDialog(context, position, false);
    }

}

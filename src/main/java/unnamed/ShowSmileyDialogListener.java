/*
 * Dialog click listener that forwards the context and position captured at construction to Main's
 * profile-found dialog, ignoring the dialog and which button was pressed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.sms.social.weezy.Main;

// Calls Main.showProfileFoundDialog(context, position).
public final class ShowSmileyDialogListener implements android.content.DialogInterface.OnClickListener
{
    private final Context context;
    private final int position;
    
    public ShowSmileyDialogListener(Context context, int position)
    {
        this.context = context;
        this.position = position;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Main.showProfileFoundDialog(context, position);
    }

}

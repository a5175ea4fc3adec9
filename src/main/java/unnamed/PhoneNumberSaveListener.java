package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.sms.social.weezy.Main;

// Positive button of the phone number dialog.
// Stores a non-empty number under "numero" (and refreshes the receiver state
// when sendAfter is set); an empty number shows the dialog again.
public final class PhoneNumberSaveListener implements android.content.DialogInterface.OnClickListener
{
    private final EditText numberField;
    private final boolean sendAfter;
    private final Context context;
    private final int position;

    public PhoneNumberSaveListener(EditText field, boolean sendAfter, Context context, int position)
    {
        numberField = field;
        this.sendAfter = sendAfter;
        this.context = context;
        this.position = position;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Any non-empty text is stored, including spaces only. Empty text shows the dialog again
        // with the same arguments, so the user is asked until something is entered.
        if(numberField.getText().toString().length() > 0)
        {
            AppDataStore.putString2("numero", numberField.getText().toString());

            // Only when the dialog was opened with sendAfter set.
            if(sendAfter)
                new MmsSmsSender(context).refreshReceiverState();
        }
        else
        {
            Main.showPhoneNumberDialog(context, position, sendAfter);
        }
    }

}

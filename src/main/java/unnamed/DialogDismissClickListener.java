/*
 * View click listener that dismisses the Dialog passed to its constructor whenever the view it is
 * attached to is clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.sms.social.weezy.Chat;

public final class DialogDismissClickListener
        implements
            View.OnClickListener
{
    
    private final Dialog d;
    
    public DialogDismissClickListener(Chat chatActivity, Dialog dialog)
    {
        d = dialog;
    }
    
    @Override
    public final void onClick(View view)
    {
        d.dismiss();
    }
    
}

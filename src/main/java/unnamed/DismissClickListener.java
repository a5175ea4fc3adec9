/*
 * Click listener built from a ChatList that dismisses the given Dialog on each click; its
 * constructor is package-private, so only this package creates it.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.sms.social.weezy.ChatList;

public final class DismissClickListener
        implements
            View.OnClickListener
{
    
    private final Dialog dialog;
    
    DismissClickListener(ChatList chatList, Dialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
    
}

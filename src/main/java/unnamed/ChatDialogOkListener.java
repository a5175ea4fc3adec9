/*
 * Dialog button listener created by a ThemeRemoveListener; a click opens the theme dialog for the
 * chat that owner holds, through Chat.showThemeDialogOf.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.Chat;

final class ChatDialogOkListener
        implements
            DialogInterface.OnClickListener
{
    
    private ThemeRemoveListener owner;
    
    ChatDialogOkListener(ThemeRemoveListener themeRemoveListener)
    {
        owner = themeRemoveListener;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        
        Chat.showThemeDialogOf(owner.chat);
        
    }
    
}

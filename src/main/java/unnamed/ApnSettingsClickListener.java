/*
 * Dialog button listener that opens PrefActivity from the chat screen, passing a "prefPage" extra
 * of 4 and an "apn_settings" extra set to true.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.PrefActivity;

public final class ApnSettingsClickListener
        implements
            DialogInterface.OnClickListener
{
    
    private Chat chat;
    
    public ApnSettingsClickListener(Chat chatActivity)
    {
        chat = chatActivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        
        // The which argument is ignored, so any dialog button this listener is attached to opens
        // the same settings page.
        Intent preferencesIntent = new Intent(chat, PrefActivity.class);
        preferencesIntent.putExtra("prefPage", 4);
        preferencesIntent.putExtra("apn_settings", true);
        chat.startActivity(preferencesIntent);
        
    }
    
}

package unnamed;

import android.view.View;

import com.sms.social.weezy.QuickReply;

/**
 * Switches the quick reply between its compact size and the full screen, and keeps the choice in
 * "quick_reply_extend".
 */
public final class ExtendClickListener
    implements android.view.View.OnClickListener
{

    private QuickReply reply;

    public ExtendClickListener(QuickReply quickReply)
    {
        reply = quickReply;
    }

    public final void onClick(View view)
    {
        AppDataStore.putBoolean2("quick_reply_extend", !AppDataStore.getBoolean("quick_reply_extend", false));
        QuickReply.applyConfiguration(reply, reply.getResources().getConfiguration());
    }
}

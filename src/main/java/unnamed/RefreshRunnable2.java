/*
 * Clears the unread state of the quick reply's conversation: it cancels its notification, resets
 * its new-message count and removes the quick replies stored for QuickReply.threadId.
 */
package unnamed;

import com.sms.social.weezy.QuickReply;
import com.sms.social.weezy.WeezyService;

public final class RefreshRunnable2
    implements Runnable
{

    private QuickReply reply;

    public RefreshRunnable2(QuickReply quickReply)
    {
        reply = quickReply;
    }

    public final void run()
    {
        // The notification and the new-message counter are both addressed by this one key, derived
        // from the conversation's address.
        int i = AppUtils.getNumberKey(reply.address);
        WeezyService.cancelNotification(reply, i);
        AppDataStore.resetNbNewMessages(i);
        AppDataStore.removeQuickReplies(reply, QuickReply.threadId);
    }
}

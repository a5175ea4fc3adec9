/*
 * Clears notices for the chat's address. It derives a number key from the address and cancels the
 * plain and MMSComing-tagged notifications under that key. It also resets the key's new-message
 * count and removes the thread's quick replies.
 */
package unnamed;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.WeezyService;

public final class MmsComingRunnable
    implements Runnable
{

    private Chat chat;

    public MmsComingRunnable(Chat chat1)
    {
        chat = chat1;
    }

    public final void run()
    {
        int i = AppUtils.getNumberKey(chat.address);
        WeezyService.cancelNotification(chat, i);
        WeezyService.cancelTaggedNotification(chat, "MMSComing", i);
        AppDataStore.resetNbNewMessages(i);
        AppDataStore.removeQuickReplies(chat, chat.threadId);
    }
}

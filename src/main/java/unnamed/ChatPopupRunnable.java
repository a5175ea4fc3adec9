/*
 * Task that hides the ad through the chat's toolbar helper when run.
 */
package unnamed;

import com.sms.social.weezy.Chat;

public final class ChatPopupRunnable
    implements Runnable
{

    private Chat chat;

    public ChatPopupRunnable(Chat chat1)
    {
        chat = chat1;
    }

    public final void run()
    {
        chat.toolbarHelper.hideAd();
    }
}

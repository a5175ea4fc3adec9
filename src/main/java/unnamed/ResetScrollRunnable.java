/*
 * Sets chat.clickCount back to 0 when run, so counting starts over.
 */
package unnamed;

import com.sms.social.weezy.Chat;

public final class ResetScrollRunnable
    implements Runnable
{

    private Chat chat;

    public ResetScrollRunnable(Chat chat1)
    {
        chat = chat1;
    }

    public final void run()
    {
        chat.clickCount = 0;
    }
}

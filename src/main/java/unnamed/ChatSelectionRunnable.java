/*
 * Selects chat.firstVisiblePosition in the message list, reading the field at run time rather than
 * at creation.
 */
package unnamed;

import com.sms.social.weezy.Chat;

public final class ChatSelectionRunnable
    implements Runnable
{

    private Chat chat;

    public ChatSelectionRunnable(Chat chat1)
    {
        chat = chat1;
    }

    public final void run()
    {
        chat.messageList.setSelection(chat.firstVisiblePosition);
    }
}

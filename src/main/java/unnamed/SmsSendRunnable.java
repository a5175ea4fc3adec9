package unnamed;

import com.sms.social.weezy.broadcast.SmsReceiver;

/**
 * Wraps SmsReceiver.handleCommand for phone and body with the chat's smsSender, so it can run as
 * a Runnable.
 */
final class SmsSendRunnable implements Runnable
{
    private ChatAdapter owner;

    private final String phone;
    private final String body;

    SmsSendRunnable(final ChatAdapter owner, final String phone, final String body)
    {
        this.owner = owner;

        this.phone = phone;
        this.body = body;
    }

    public final void run()
    {
        SmsReceiver.handleCommand(this.owner.chat, this.owner.chat.smsSender, this.phone, this.body);
    }
}

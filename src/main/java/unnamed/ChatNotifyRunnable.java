package unnamed;

import android.content.Context;

import com.sms.social.weezy.broadcast.SmsReceiver;

/**
 * Records the received message in the thread's quick-reply list a second after the notification.
 */
public final class ChatNotifyRunnable implements Runnable {
    private final Context context;
    private final SmsItem item;
    private final String body;

    public ChatNotifyRunnable(Context context, SmsItem item, String body) {
        this.context = context;
        this.item = item;
        this.body = body;
    }

    @Override
    public final void run() {
        SmsReceiver.saveThreadReply(this.context, this.item.number, this.body, this.item.text);
    }
}

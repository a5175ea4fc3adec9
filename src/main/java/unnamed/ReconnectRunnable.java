/*
 * Delayed continuation of a send. It removes the broadcast receiver it was given and logs
 * MmsSmsSender.sending. It then hands the captured key, parts, label, callback, delay and retry
 * flag to sendInThread on the same handler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;

final class ReconnectRunnable implements Runnable {
    private MmsSmsSender owner;
    private final Context context;
    private final BroadcastReceiver receiver;
    private final Handler handler;
    private final String key;
    private final MmsPart[] items;
    private final String label;
    private final ChatAdapter callback;
    private final long delay;
    private final boolean retry;

    ReconnectRunnable(MmsSmsSender owner, Context context, BroadcastReceiver receiver,
                      Handler handler, String key, MmsPart[] items,
                      String label, ChatAdapter callback, long delay, boolean retry) {
        this.owner = owner;
        this.context = context;
        this.receiver = receiver;
        this.handler = handler;
        this.key = key;
        this.items = items;
        this.label = label;
        this.callback = callback;
        this.delay = delay;
        this.retry = retry;
    }

    @Override
    public final void run() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; any
            // exception here is logged, and the send still continues.
            context.unregisterReceiver(receiver);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        AppUtils.logMessage("isConnected: " + owner.sending);
        // Both paths continue the send in a thread, with the same arguments.
        if (owner.sending) {
            owner.sendInThread(context, handler, key, items, label, callback, delay, retry);
        } else {
            owner.sendInThread(context, handler, key, items, label, callback,
                    delay, retry);
        }
    }
}

/*
 * Downloads one MMS by its URL and id by handing the retrieval to MmsReceiver.retrieveMms; nothing
 * more happens on success. On failure the outcome depends on who started the download. A
 * receiver-driven download decrements the service's pending count and stops the monitor once none
 * remain. A chat-driven download stops monitoring, tells the chat's download listener, and shows a
 * failure toast. For a refused connection it also opens the mobile-data dialog on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.MmsReceiver;

public final class MmsDownloadTask implements Runnable {
    private final String url;
    private final String mmsId;
    private final ChatAdapter chatAdapter;
    private final Context context;
    private final MmsReceiver receiver;
    private final MmsMonitor monitor;

    public MmsDownloadTask(String url, String mmsId, ChatAdapter chatAdapter, Context context, MmsReceiver receiver, MmsMonitor monitor) {
        this.url = url;
        this.mmsId = mmsId;
        this.chatAdapter = chatAdapter;
        this.context = context;
        this.receiver = receiver;
        this.monitor = monitor;
    }

    public final void run() {
        try {
            AppUtils.logMessage("URL du MMS: " + url);
            AppUtils.logMessage("ID du MMS: " + mmsId);
            // A non-null chat adapter marks a download started from a chat screen. The flag is
            // passed along to retrieveMms.
            boolean inChat = chatAdapter != null;
            MmsReceiver.retrieveMms(context, url, mmsId, chatAdapter, receiver, inChat);
        } catch (Exception exception) {
            exception.printStackTrace();
            AppUtils.logMessage("Le MMS n\'a pas pu \u00eatre t\u00e9l\u00e9charg\u00e9");
            // When both a receiver and a chat adapter are given, the receiver path is taken and
            // the chat is not told of the failure.
            if (receiver != null) {
                WeezyService.pendingCount--;
                // Monitoring stops only after the last pending download. For example, a failure
                // with a count of 2 leaves 1, and the monitor keeps running.
                if (monitor != null && WeezyService.pendingCount == 0) {
                    monitor.stopMonitoring();
                }
            } else if (chatAdapter != null) {
                // Chat path: context must be an Activity and monitor non-null. Monitoring stops at
                // once, and the listener hears of the failure.
                monitor.stopMonitoring();
                if (chatAdapter.chat.downloadListener != null) {
                    chatAdapter.chat.downloadListener.onDownloadFailed();
                }

                ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content).post(new DownloadFailToast(this, context));
                // a refused connection usually means mobile data is off
                boolean refused = exception.getMessage() != null && exception.getMessage().contains("Connection to") && exception.getMessage().contains("refused");
                if (refused) {
                    ((Activity) context).runOnUiThread(new MmsRetryTask2(this, chatAdapter, context, url, mmsId, receiver));
                }
            }
        }

    }
}

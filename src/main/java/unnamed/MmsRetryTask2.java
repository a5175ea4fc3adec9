/*
 * Runnable, posted to the UI thread after a download was refused a connection, that opens the
 * mobile-data dialog. It passes on the same URL, id, chat adapter and receiver.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.broadcast.MmsReceiver;

final class MmsRetryTask2 implements Runnable {
    private final ChatAdapter chatAdapter;
    private final Context context;
    private final String url;
    private final String mmsId;
    private final MmsReceiver receiver;

    MmsRetryTask2(MmsDownloadTask task, ChatAdapter chatAdapter, Context context, String url, String mmsId, MmsReceiver receiver) {
        this.chatAdapter = chatAdapter;
        this.context = context;
        this.url = url;
        this.mmsId = mmsId;
        this.receiver = receiver;
    }

    public final void run() {
        // The chat flag is worked out as in MmsDownloadTask: it is true whenever a chat adapter is
        // present.
        boolean inChat = chatAdapter != null;
        MmsReceiver.showMobileDataDialog(context, url, mmsId, chatAdapter, receiver, inChat);
    }
}

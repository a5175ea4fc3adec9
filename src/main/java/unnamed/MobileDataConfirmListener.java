/*
 * Handles the positive button of the mobile data prompt. It asks WeezyService to switch mobile
 * data on and posts MmsReceiver.startDownload to a Handler. The download waits only when the
 * switch call reports success, and a second post can switch data back off.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.MmsReceiver;

/**
 * "Yes" of the mobile data dialog of a download: turns mobile data on and starts the download
 * ten seconds later, when the connection is up. With turnOffOnEnd, data goes back off five
 * minutes later.
 */
public final class MobileDataConfirmListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String contentLocation;
    private final String mmsId;
    private final ChatAdapter adapter;
    private final MmsReceiver receiver;
    private final boolean turnOffOnEnd;

    public MobileDataConfirmListener(Context context, String contentLocation, String mmsId, ChatAdapter adapter, MmsReceiver receiver, boolean turnOffOnEnd) {
        this.context = context;
        this.contentLocation = contentLocation;
        this.mmsId = mmsId;
        this.adapter = adapter;
        this.receiver = receiver;
        this.turnOffOnEnd = turnOffOnEnd;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The five-minute callback holds the application context rather than the dialog's context,
        // so it does not keep that screen alive.
        final Context appContext = this.context.getApplicationContext();
        // Both posts run on the looper of the thread that creates this Handler, which for a dialog
        // click is the main thread.
        Handler handler = new Handler();
        // Stays 0 when setMobileDataEnabled returns false, so the download is posted with no wait.
        long delay = 0L;
        if (WeezyService.setMobileDataEnabled(appContext, true)) {
            delay = 10000L;
            // The switch-off is scheduled only when the enabling call returned true.
            if (this.turnOffOnEnd) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WeezyService.setMobileDataEnabled(appContext, false);
                    }
                }, 300000L);
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MmsReceiver.startDownload(MobileDataConfirmListener.this.context, MobileDataConfirmListener.this.contentLocation,
                        MobileDataConfirmListener.this.mmsId, MobileDataConfirmListener.this.adapter, MobileDataConfirmListener.this.receiver);
            }
        }, delay);
    }
}

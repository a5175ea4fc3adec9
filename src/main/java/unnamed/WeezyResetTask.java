/*
 * Turns mobile data off when run. MmsSendTask2 posts it five minutes after a send begins and
 * removes it once the send call returns.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.WeezyService;

final class WeezyResetTask implements Runnable {
    private final Context context;

    WeezyResetTask(MmsSendTask2 task, Context context) {
        this.context = context;
    }

    public final void run() {
        WeezyService.setMobileDataEnabled(this.context, false);
    }
}

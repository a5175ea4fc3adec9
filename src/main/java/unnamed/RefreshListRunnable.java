/*
 * Refreshes the main feed list only when the given context is the Main activity and it is flagged
 * as resumed. Otherwise running it does nothing.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.Main;

final class RefreshListRunnable implements Runnable {
    private final Context context;

    RefreshListRunnable(MmsSentReceiver receiver, Context context) {
        this.context = context;
    }

    public final void run() {
        if(this.context instanceof Main && Main.activityResumed) {
            ((Main)this.context).feedAdapter.notifyDataSetChanged();
        }

    }
}

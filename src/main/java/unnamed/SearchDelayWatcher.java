package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.sms.social.weezy.ScheduledMessageList;

/**
 * Debounces text changes by re-posting a callback one second after the last edit.
 */
public final class SearchDelayWatcher implements TextWatcher {

    /**
     * Handler used both to cancel and to re-post the same runnable, so only one callback is ever
     * pending.
     */
    private final Handler handler;
    private final Runnable runnable;

    /**
     * @param scheduledMessageList hosting activity (unused)
     * @param handler delayed-callback scheduler
     * @param runnable deferred task
     */
    public SearchDelayWatcher(ScheduledMessageList scheduledMessageList, Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing
    }

    /**
     * Each edit cancels the pending run and starts a fresh one-second wait. For example, edits at
     * 0 ms and 600 ms give a single run at about 1600 ms.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // user stopped typing
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing
    }
}

/*
 * The runnable runs on the handler's thread. With edits at 0, 0.4 and 0.9 s, the earlier posts are
 * removed and it fires once, at 1.9 s.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.sms.social.weezy.NotiMessageList;

/**
 * Debounces text changes by re-posting a callback one second after the last edit.
 */
public final class PreviewTextWatcher2 implements TextWatcher {

    private final Handler handler;
    private final Runnable runnable;

    /**
     * The NotiMessageList argument is not stored.
     */
    public PreviewTextWatcher2(NotiMessageList notiMessageList, Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // user stopped typing
        handler.removeCallbacks(runnable);
        // The delay is in milliseconds, so 1000 is one second.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing
    }
}

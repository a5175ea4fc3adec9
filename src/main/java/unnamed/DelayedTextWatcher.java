/*
 * Debounces text edits: every change cancels the pending runnable and posts it again, so it runs
 * once, 750 ms after the last edit.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.sms.social.weezy.Chat;

public final class DelayedTextWatcher implements TextWatcher {
	
	private final Handler handler;
	private final Runnable runnable;

	@SuppressWarnings("unused")
	public DelayedTextWatcher(Chat chat, Handler handler, Runnable runnable) {
		this.handler = handler;
		this.runnable = runnable;
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
		// Removing first keeps at most one post pending. For example, edits at 0, 300 and 600 ms
		// lead to a single run at 1350 ms.
		this.handler.removeCallbacks(this.runnable);
		this.handler.postDelayed(this.runnable, 750);
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
	
}

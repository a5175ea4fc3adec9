/*
 * Redraws the Main feed adapter, but only when the stored context is a Main and
 * Main.activityResumed is set.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.Main;

final class MainRefresher implements Runnable {
    private final Context context;

	MainRefresher(MmsSmsSender manager, Context ctx) {
		context = ctx;
	}

	@Override
	public final void run() {
		if((context instanceof Main) && Main.activityResumed) {
			((Main) context).feedAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Redraws the FriendPage feed adapter, but only when the stored context is a FriendPage and
 * FriendPage.selectPostActive is set; otherwise it does nothing.
 */
package unnamed;

import android.content.Context;

import com.sms.social.weezy.FriendPage;

final class FriendPageRefresher implements Runnable {
    private final Context context;

	FriendPageRefresher(MmsSmsSender manager, Context ctx) {
		context = ctx;
	}

	@Override
	public final void run() {
		if((context instanceof FriendPage) && FriendPage.selectPostActive) {
			((FriendPage) context).feedAdapter.notifyDataSetChanged();
		}
	}
}

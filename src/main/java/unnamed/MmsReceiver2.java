/*
 * Broadcast receiver held by a chat screen for the app's MMS broadcast action. With a type extra
 * of 134, it scans the rows from newest to oldest for the title equal to the first pending-send id
 * and sets that row's status to 0. Any other type starts the chat's MMS monitor, which is created
 * on first use.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

public final class MmsReceiver2 extends BroadcastReceiver {

	Chat chat;

	public MmsReceiver2(Chat caller) {

		chat = caller;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		Handler h;

		if (intent.getAction() != null) {

			if (intent.getAction().equals(chat.getString(R.string.broadcast_mms))) {

				AppUtils.logMessage("Chat: " + intent.getAction());

				if (intent.getIntExtra("type", 0) == 134) {

					if (WeezyService.pendingSends != null && WeezyService.pendingSends.size() > 0) {

						// Only the head of the pending list is matched; with no pending sends, a
						// type-134 broadcast does nothing.
						String mms_id = WeezyService.pendingSends.get(0);

						int index = -1;

						for (int i = ChatAdapter.messages.size() - 1; i >= 0; i--) {

							if (mms_id.equals(ChatAdapter.messages.get(i).title)) {

								index = i;
								break;
							}
						}

						if (index != -1) {
							ChatAdapter.messages.get(index).status = 0;
							chat.messageAdapter.notifyDataSetChanged();
						}

						return;
					}

				} else {

					AppUtils.logMessage("MMS qui arrive depuis le Chat");

					if (Build.VERSION.SDK_INT < 19) {

						if (chat.statusHelper == null)
							chat.statusHelper = new MmsMonitor(chat);

						chat.statusHelper.startMonitoring();

					} else if (Build.VERSION.SDK_INT >= 19) {

						// On API 19 and later, the monitor starts only when mms_auto is on
						// (default true), but the 2.5 second adapter refresh is posted either way.
						if (AppDataStore.getBoolean("mms_auto", true)) {
							if (chat.statusHelper == null)
								chat.statusHelper = new MmsMonitor(chat);

							chat.statusHelper.startMonitoring();
						}

						h = new Handler();
						h.postDelayed(new NotifyAdapterTask(this), 2500);
					}

					return;
				}

			}

		}

	}
}

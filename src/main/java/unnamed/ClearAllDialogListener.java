/*
 * Clears every stored notification message when the dialog button is pressed. It cancels each
 * entry's tagged system notification, deletes the saved file of each MMS entry, removes the stored
 * lists from preferences, then empties the adapter and redraws it.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.WeezyService;

import java.io.File;

public final class ClearAllDialogListener implements DialogInterface.OnClickListener {

	private NotiMessageList callback;

	public ClearAllDialogListener(NotiMessageList callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The loop reads each entry's id and MMS flag, so it must run before the list is cleared
		// further down.
		for (int i = 0; i < callback.messageAdapter.notifications.size(); i++) {
			WeezyService.cancelTaggedNotification(callback, String.valueOf(callback.messageAdapter.notifications.get(i).id), -31);
			if (callback.messageAdapter.notifications.get(i).isMms) {
				new File(WeezyService.getMessagingDir() + "/NotiMessage/" + String.valueOf(callback.messageAdapter.notifications.get(i).id)).delete();
			}
		}
		// All five notimessage_ keys are removed together; the in-memory list is cleared only
		// after the stored copy is gone.
		PreferenceListStore store = new PreferenceListStore(callback);
		store.remove2("notimessage_id");
		store.remove2("notimessage_name");
		store.remove2("notimessage_address");
		store.remove2("notimessage_body");
		store.remove2("notimessage_mms");
		callback.messageAdapter.notifications.clear();
		callback.messageAdapter.notifyDataSetChanged();
	}
}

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
		for (int i = 0; i < callback.adapter.items.size(); i++) {
			WeezyService.updateNotification(callback, String.valueOf(callback.adapter.items.get(i).id), -31);
			// MMS items also have a stored file named by their id under NotiMessage.
			if (callback.adapter.items.get(i).isMms) {
				new File(WeezyService.getDataDir() + "/NotiMessage/" + String.valueOf(callback.adapter.items.get(i).id)).delete();
			}
		}
		// The stored lists are dropped as a whole after the loop rather than item by item.
		PreferenceListStore store = new PreferenceListStore(callback);
		store.remove2("notimessage_id");
		store.remove2("notimessage_name");
		store.remove2("notimessage_address");
		store.remove2("notimessage_body");
		store.remove2("notimessage_mms");
		// Cleared only after the loop, which still reads each item.
		callback.adapter.items.clear();
		callback.adapter.notifyDataSetChanged();
	}
}

/*
 * Deletes one notification message, chosen by list position, when the dialog button is pressed. It
 * cancels its notification, removes it from app storage and deletes its MMS file if it has one,
 * then drops it from the adapter.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.WeezyService;

import java.io.File;

public final class DeleteItemDialogListener implements DialogInterface.OnClickListener {

	private final int position;
	private NotiMessageList callback;

	public DeleteItemDialogListener(NotiMessageList callback, int position) {
		this.callback = callback;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		WeezyService.cancelTaggedNotification(callback, String.valueOf(callback.messageAdapter.notifications.get(position).id), -31);
		AppDataStore.removeNotiMessage(callback, callback.messageAdapter.notifications.get(position).id);
		if (callback.messageAdapter.notifications.get(position).isMms) {
			new File(WeezyService.getMessagingDir() + "/NotiMessage/" + String.valueOf(callback.messageAdapter.notifications.get(position).id)).delete();
		}
		// Removal comes last because every earlier step reads the entry at position; removing it
		// first would shift later entries into that index.
		callback.messageAdapter.notifications.remove(position);
		callback.messageAdapter.notifyDataSetChanged();
	}
}

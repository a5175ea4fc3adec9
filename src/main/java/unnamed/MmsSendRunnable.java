/*
 * Runs on the UI thread once MmsCompressor has built the parts. If sending is still enabled, it
 * sends them at once, or shows a size confirmation dialog first when conversation_confirm is set.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

final class MmsSendRunnable implements Runnable {

	MmsCompressor owner;
	
	private final MmsPart[] sms;
	private final ProgressDialog progressDialog;
	
	MmsSendRunnable(MmsCompressor owner, MmsPart[] sms, ProgressDialog progressDialog) {
		this.owner = owner;
		this.sms = sms;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		// Send the message, asking for confirmation if enabled.
		if(Chat.isSendEnabled(owner.chat)) {
			
		    if(!AppDataStore.getBoolean("conversation_confirm", false)) {
		    	// No confirmation popup.
				Chat.sendMmsParts(owner.chat, sms);
			} else {
		    	// MMS confirmation dialog enabled in the settings.
		    	int limit = Integer.valueOf(AppDataStore.getString("size_mms", "614400"))/1024;
				// Shows the compressed total against the limit, both in KB. chat.reserved is
				// summed per part by MmsCompressor, and the default "614400" gives 614400 / 1024 =
				// 600 KB.
				CustomDialogBuilder dialog = new CustomDialogBuilder(
		    		owner.chat,
		    		R.drawable.ic_msg,
		    		owner.chat.getString(R.string.send_msg),
		    		owner.chat.getString(R.string.mms_size)+
						String.valueOf(owner.chat.reserved)+
						"KB / "+String.valueOf(limit)+"KB",
						owner.chat.messageAdapter.theme.red,
						(byte) 0
		    	);
				
		    	dialog.setCancelable(false)
		    		.setPositiveButton(owner.chat.getString(R.string.send), new MmsSendConfirmListener(this, sms))
		    		.setNegativeButton(owner.chat.getString(R.string.cancel), null);
		    	dialog.showDialog();
			}
		}
		// Runs right after the confirmation dialog appears, not after the user answers, and also
		// when sending was disabled.
		progressDialog.dismiss();
	}	
}

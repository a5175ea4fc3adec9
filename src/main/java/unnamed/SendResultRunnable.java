/*
 * Runs on the UI or handler thread with the parts built by MmsBuilderThread; a failed build sends
 * nothing. With sendDirect, the parts go straight to sendMms. Otherwise they are serialized into
 * the Temp/temp file, which SentStatusReceiver2 reads back later, and the main screen or friend
 * page is asked to publish or share with a null message. The progress dialog is dismissed at the
 * end only when dismissDialog is set.
 */
package unnamed;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class SendResultRunnable implements Runnable {
	private MmsBuilderThread mmsThread;
	private final boolean success;
	private final boolean sendDirect;
	private final String action;
	private final String body;
	private final MmsPart[] parts;
	private final boolean silent;
	private final boolean dismissDialog;
	private final ProgressDialog dialog;
	
	SendResultRunnable(MmsBuilderThread mms, boolean success,
			boolean sendDirect, String action, String body, MmsPart[] parts,
			boolean silent, boolean dismissDialog, ProgressDialog dialog) {
		this.mmsThread = mms;
		this.success = success;
		this.sendDirect = sendDirect;
		this.action = action;
		this.body = body;
		this.parts = parts;
		this.silent = silent;
		this.dismissDialog = dismissDialog;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (success) {
			if (sendDirect) {
				// The callback type comes from the second space-separated token of the action.
				// #Weezy post x gives post and so -6; avatar, header or profile give -5. Any other
				// token, or an action without a space, leaves 0.
				long callbackType = 0;
				String[] header = action.split(" ");
				if (header.length > 1) {
					if (header[1].equals("avatar") || header[1].equals("header") || header[1].equals("profile")) {
						callbackType = -5;
					} else if (header[1].equals("post") || header[1].equals("post_you")) {
						callbackType = -6;
					}
				}
				mmsThread.sender.sendMms(mmsThread.sender.context, body, parts, action, null, callbackType, silent);
			} else {
				// store the parts so they can be sent once the post is confirmed
				byte[] payload = null;
				boolean successSerialize = false;
				try {
					// A serialization failure leaves payload null and ends in the error toast
					// below.
					payload = AppUtils.serialize(parts);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (payload != null) {
					File file = new File(WeezyService.getSocialDir() + "/Temp/temp");
					try {
						file.createNewFile();
						// Opening the stream truncates Temp/temp, so only the latest parts are
						// kept.
						FileOutputStream outputStream = new FileOutputStream(file); 
						outputStream.write(payload);
						outputStream.close();
						successSerialize = true;
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(mmsThread.sender.context, mmsThread.sender.context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
					}
					if (successSerialize) {
						// Only the post and share actions go on to these two screens; any other
						// action just leaves the file written.
						if (mmsThread.sender.context instanceof Main) {
							if (action.equals("post")) {
								((Main) mmsThread.sender.context).startPublishing((String) null);
							} else if (action.equals("share")) {
								((Main) mmsThread.sender.context).feedAdapter.shareMedia((String) null);
							}
						} else if (mmsThread.sender.context instanceof FriendPage) {
							if (action.equals("post")) {
								((FriendPage) mmsThread.sender.context).sendPublication((String) null);
							} else if (action.equals("share")) {
								((FriendPage) mmsThread.sender.context).feedAdapter.shareMedia((String) null);
							}
						}
					}
				} else {
					Toast.makeText(mmsThread.sender.context, mmsThread.sender.context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
				}
			}
		}
		if (dismissDialog) {
			dialog.dismiss();
		}
	}
}

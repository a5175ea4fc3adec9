/*
 * Waits for the sent broadcast of the message that announces a post, and then sends its follow-up.
 * Once the last SMS part of a matching message is sent, it sends the MMS parts stored in Temp/temp
 * if no body was given, or otherwise sends body as SMS to the address in firstTag. It then
 * unregisters itself. A send error unregisters it without any follow-up.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.IOException;
import java.util.List;

final class SentStatusReceiver2 extends BroadcastReceiver {
	private final String action;
	private final String body;
	private final String firstTag;
	private final String secondTag;
	private final List recipients;
	
	private MmsSmsSender sender;
	
	SentStatusReceiver2(MmsSmsSender sender, String action, String body, String firstTag, String secondTag, List recipients) {
		this.sender = sender;
		this.action = action;
		this.body = body;
		this.firstTag = firstTag;
		this.secondTag = secondTag;
		this.recipients = recipients;
	}
	
	@Override
	public final void onReceive(Context c, Intent in) {
		if (in.getAction() != null && in.getAction().equals(c.getString(R.string.social_sent))) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				// Group sends go on only when WeezyService.notifyId is 0.
				if (!in.getBooleanExtra("group", false) || WeezyService.notifyId == 0) {
					// Only the last part triggers the follow-up. The defaults 0 and 1 never match,
					// so a broadcast without these extras is ignored.
					if (in.getIntExtra("idPart", 0) == in.getIntExtra("nbParts", 1)) {
						String[] parts = in.getStringExtra("body").split(" ");
						if (parts.length > 2) {
							// The third space-separated token of the sent body must equal this
							// receiver's action; any other message leaves the receiver registered.
							if (parts[2].equals(action)) {
								if (body == null) {
									// post_media_you and share_media_you build a post_you message
									// and every other action builds a post message; each is
									// followed by secondTag.
									boolean postedYou = action.equals("post_media_you") || action.equals("share_media_you");
									String tag1 = this.firstTag;
									String tag2 = this.secondTag;
									AppUtils.logMessage("mmsPost()");
									String message = postedYou ? "#Weezy post_you " + tag2 : "#Weezy post " + tag2;
									byte[] data = AppUtils.readFileBytes(WeezyService.getSocialDir() + "/Temp/temp");
									// An empty read of the parts file shows the error toast
									// instead of sending.
									if (data.length > 0) {
										MmsPart[] parts2 = null;
	
										try {
											parts2 = (MmsPart[]) AppUtils.deserialize(data);
										} catch (ClassNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										if (parts2 != null) {
											sender.sendMms(sender.context, tag1, parts2, message, null, -6, false);
										} else {
											Toast.makeText(sender.context, sender.context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(sender.context, sender.context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
									}
								} else {
									WeezyService.showSendingProgress(c, firstTag, SmsManager.getDefault().divideMessage(body).size());
									sender.sendSmsText(firstTag, body);
								}
								// The receiver unregisters only after a matching message; if it is
								// already unregistered, the exception is printed.
								try {
									(c).unregisterReceiver(this);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				break;
			// On these send errors the follow-up is dropped. Other result codes keep the receiver
			// registered.
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			case SmsManager.RESULT_ERROR_NO_SERVICE:
			case SmsManager.RESULT_ERROR_NULL_PDU:
				try {
					(c).unregisterReceiver(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}

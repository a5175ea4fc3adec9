/*
 * Per-send receiver for the social_sent result of a multi-part SMS. When the last part of an
 * 'anim' message succeeds, it acts and then unregisters itself. With no follow-up text it calls
 * mmsHeader2 with the post id. With follow-up text it shows send progress and sends that text a
 * second later through DelayedPostRunnable. Any of the four error codes also unregisters it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

public final class SmsSentReceiver extends BroadcastReceiver {
	
	private final String text;
	private final MmsSmsSender poster;
	private final String postId;

	public SmsSentReceiver(String text, MmsSmsSender poster, String postId) {
		this.text = text;
		this.poster = poster;
		this.postId = postId;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction() == null) return;
		if (!intent.getAction().equals(context.getString(R.string.social_sent))) return;
		switch (this.getResultCode()) {
			// -1 is Activity.RESULT_OK; for group sends the result also waits until
			// WeezyService.notifyId is 0, and idPart must equal nbParts.
			case -1:
				// Continue only once the last part has been sent
				if ((!intent.getBooleanExtra("group", false) || (intent.getBooleanExtra("group", false) && WeezyService.notifyId == 0))
						&& intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {
					String[] content = intent.getStringExtra("body").split(" ");
					// Only bodies whose third word is anim go further and unregister the receiver.
					if (content.length > 2 && content[2].equals("anim")) {
						if (text == null) {
							poster.mmsHeader2(postId, false);							
						} else {
							// The progress count is the number of SMS parts the follow-up text
							// splits into.
							WeezyService.showSendingProgress(context, postId, SmsManager.getDefault().divideMessage(text).size());
							new Handler().postDelayed(new DelayedPostRunnable(this, poster, postId, text), 1000);
						}
						// Unregistering is wrapped because it throws if the receiver is no longer
						// registered with this context.
						try {
							context.unregisterReceiver(this);
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
				}
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			case SmsManager.RESULT_ERROR_NO_SERVICE:
			case SmsManager.RESULT_ERROR_NULL_PDU:
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			try {
				context.unregisterReceiver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			default:
				break;
		}
	}
}

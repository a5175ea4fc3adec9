package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.QuickReply;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.SmsReceiver;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Receives sent, delivered and incoming-SMS broadcasts for one QuickReply and edits its
 * ChatAdapter2 list in place, as SmsStatusReceiver does for an open Chat.
 */
public final class SmsStatusReceiver2 extends BroadcastReceiver {

	QuickReply reply;

	public SmsStatusReceiver2(QuickReply caller) {

		reply = caller;
	}

	/**
	 * Index of the newest message whose title equals id, or -1.
	 */
	private int findMessage(String id) {

		if (id == null)
			return -1;

		for (int i = reply.messageAdapter.messages.size() - 1; i >= 0; i--) {

			if (id.equals(((ScheduledMessage) reply.messageAdapter.messages.get(i)).title))
				return i;
		}

		return -1;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		int pos;

		if (intent.getAction() != null) {

			if (intent.getAction().equals(reply.getString(R.string.sms_sent))) {

				int pdu = intent.getIntExtra("idPart", 0);
				int nbPdus = intent.getIntExtra("nbParts", 1);

				// Successful multipart sends drive the progress bar as part idPart of nbParts.
				if (getResultCode() == Activity.RESULT_OK && nbPdus > 1) {

					reply.progressBar.setMax(nbPdus);
					reply.progressBar.setProgress(pdu);
				}

				// Bubble state changes only on the last part.
				if (pdu == nbPdus) {

					reply.progressBar.setProgress(0);

					pos = findMessage(intent.getStringExtra("id"));

					if (pos != -1) {

						ScheduledMessage message = (ScheduledMessage) reply.messageAdapter.messages.get(pos);

						reply.messageAdapter.animatedMessageId = message.title;
						message.sent = true;

						if (getResultCode() == Activity.RESULT_OK) {

							message.enabled = true;

							// The provider id of the sent SMS replaces the temporary one.
							QuickReply.scheduleDelayedUpdate(reply, pos);

						} else if (getResultCode() == SmsManager.RESULT_ERROR_GENERIC_FAILURE
								|| getResultCode() == SmsManager.RESULT_ERROR_NULL_PDU) {

							message.status = 64;
							message.enabled = false;
							Chat.playBubbleSound(reply, 2);

						} else {

							message.enabled = false;
							Chat.playBubbleSound(reply, 2);
						}

						reply.messageAdapter.notifyDataSetChanged();
					}

					AppDataStore.updateConversationForAddress(reply, intent.getStringExtra("address"),
							intent.getStringExtra("body"));
				}
			}

			// Delivery report, last part only: RESULT_OK sets status 0 and RESULT_CANCELED 64.
			if (intent.getAction().equals(reply.getString(R.string.sms_delivered))
					&& intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

				int status = -1;

				if (getResultCode() == Activity.RESULT_OK)
					status = 0;
				else if (getResultCode() == Activity.RESULT_CANCELED)
					status = 64;

				if (status != -1) {

					for (int i = reply.messageAdapter.messages.size() - 1; i >= 0; i--) {

						ScheduledMessage message = (ScheduledMessage) reply.messageAdapter.messages.get(i);

						if (message.sender.equals(intent.getStringExtra("body")) && message.status == -1) {

							message.status = status;
							reply.messageAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}

			// Incoming SMS from this conversation's number appear live.
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") && reply.address != null) {

				String[] out = MmsSmsSender.extractSmsFromBundle(intent.getExtras());
				String smsAddress = out[0];
				String body = out[1];

				// Social commands are not shown once profile_created is set.
				if (SmsReceiver.isWeezyMessage(body) && AppDataStore.getBoolean("profile_created", false))
					return;

				if (!AppUtils.isSameNumber(reply.address, smsAddress))
					return;

				long now = System.currentTimeMillis();

				// a day separator entry is inserted before the first message of a new day
				if (reply.messageAdapter.messages.size() == 0
						|| !DateUtils.isSameDay(new Date(now), new Date(((ScheduledMessage) reply.messageAdapter.messages
								.get(reply.messageAdapter.messages.size() - 1)).timestamp)))
					reply.messageAdapter.messages
							.add(new ScheduledMessage("", "", now, 0, "", "", null, null, true, true, true, -1));

				reply.messageAdapter.messages.add(
						new ScheduledMessage("", smsAddress, now, 1, body, "", null, null, true, true, true, -1));

				reply.messageAdapter.animateArrival = true;
				reply.messageAdapter.notifyDataSetChanged();

				QuickReply.scheduleTimeUpdate(reply, now);

				if (QuickReply.resumed && AppDataStore.getBoolean("vibrator_conversation", true))
					WeezyService.vibrateFor(reply, 50);

				Chat.playBubbleSound(reply, 1);
			}
		}
	}
}

/*
 * Broadcast receiver held by a chat screen that follows that chat's messages through the app's
 * sent and delivered actions and the platform SMS_RECEIVED broadcast. Sent results move the
 * progress bar for each part and, on the final part, mark the matching row in the shared
 * ChatAdapter.messages list as sent or failed and store the conversation's latest body. Delivery
 * results set the status of the newest row still at -1. Incoming texts from the open single
 * contact are appended, preceded by a day separator when needed. Rows are always found by scanning
 * the shared list from its end.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.SmsReceiver;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public final class SmsStatusReceiver extends BroadcastReceiver {

	/**
	 * Chat screen whose rows, progress bar and address are read here and by the delayed tasks this
	 * receiver posts.
	 */
	Chat chat;

	public SmsStatusReceiver(Chat caller) {

		chat = caller;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		int pos;
		Handler h;

		if (intent.getAction() != null) {

			if (intent.getAction().equals(chat.getString(R.string.sms_sent))) {

				if (getResultCode() == Activity.RESULT_OK) {

					// Without these extras, idPart is 0 and nbParts is 1, so such an intent never
					// counts as the final part in the checks below.
					int pdu = intent.getIntExtra("idPart", 0);
					int nbPdus = intent.getIntExtra("nbParts", 1);

					if (nbPdus > 1) {

						chat.sendProgress.setMax(nbPdus);
						chat.sendProgress.setProgress(pdu);

						// When the last of, say, 3 parts reports, the full bar stays visible for
						// 500 ms before ResetProgressTask clears it.
						if (pdu == nbPdus)
							new Handler().postDelayed(new ResetProgressTask(SmsStatusReceiver.this), 500);
					}

				}

				// Success is only acted on for the final part; earlier parts fall through to the
				// last else branch.
				if (getResultCode() == Activity.RESULT_OK
						&& intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

					String msgId = intent.getStringExtra("id");

					AppUtils.logMessage("ID du message envoyé: " + msgId);

					// A non-group send is always marked here; a group send is marked only while
					// the service's notifyId is 0.
					if (!intent.getBooleanExtra("group", false)
							|| (intent.getBooleanExtra("group", false) && WeezyService.notifyId == 0)) {

						pos = -1;

						// The newest-first scan makes the most recent row with this title the one
						// that is marked.
						for (int i = ChatAdapter.messages.size() - 1; i >= 0; i--) {

							if (ChatAdapter.messages.get(i).title.equals(msgId)) {

								pos = i;
								break;
							}
						}

						if (pos != -1) {

							chat.messageAdapter.animatedMessageId = ChatAdapter.messages.get(pos).title;
							ChatAdapter.messages.get(pos).sent = true;
							ChatAdapter.messages.get(pos).enabled = true;
							chat.messageAdapter.notifyDataSetChanged();

							Chat.postDelayedByIndex(chat, pos, chat.newMessage, chat.threadId);

							String message = "Msg envoyé trouvé";
							AppUtils.logMessage(message);
						}
					}

				} else if (getResultCode() == SmsManager.RESULT_ERROR_RADIO_OFF
						|| getResultCode() == SmsManager.RESULT_ERROR_NO_SERVICE) {

					// Radio-off and no-service failures are only handled once the final part
					// reports.
					if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

						chat.sendProgress.setProgress(0);

						String msgId = intent.getStringExtra("id");

						pos = -1;

						for (int i = ChatAdapter.messages.size() - 1; i >= 0; i--) {

							if (ChatAdapter.messages.get(i).title.equals(msgId)) {

								pos = i;
								break;
							}
						}

						if (pos != -1) {

							chat.messageAdapter.animatedMessageId = ChatAdapter.messages.get(pos).title;
							ChatAdapter.messages.get(pos).sent = true;
							// The row stays marked sent but disabled; 250 ms later,
							// PendingIdUpdater retitles it with the id from the pending entry
							// whose last field equals the body extra.
							ChatAdapter.messages.get(pos).enabled = false;
							chat.messageAdapter.notifyDataSetChanged();

							String address = intent.getStringExtra("body");

							h = new Handler();
							h.postDelayed(new PendingIdUpdater(this, address, pos), 250);

							String message = "Msg envoyé trouvé";
							AppUtils.logMessage(message);
						}
					}

				} else if (getResultCode() == SmsManager.RESULT_ERROR_GENERIC_FAILURE
						|| getResultCode() == SmsManager.RESULT_ERROR_NULL_PDU) {

					// Generic and null-PDU failures are handled for every part, not only the last;
					// status 64 is the same value the delivered branch sets for RESULT_CANCELED.
					chat.sendProgress.setProgress(0);

					String msgId = intent.getStringExtra("id");

					pos = -1;

					for (int i = ChatAdapter.messages.size() - 1; i >= 0; i--) {

						if (ChatAdapter.messages.get(i).title.equals(msgId)) {

							pos = i;
							break;
						}
					}

					if (pos != -1) {

						chat.messageAdapter.animatedMessageId = ChatAdapter.messages.get(pos).title;
						ChatAdapter.messages.get(pos).sent = true;
						ChatAdapter.messages.get(pos).status = 64;
						ChatAdapter.messages.get(pos).enabled = false;
						chat.messageAdapter.notifyDataSetChanged();

						h = new Handler();
						// 500 ms later, GenericErrorUpdater re-enables the row and retitles it
						// with the chat's current thread id when one is set.
						h.postDelayed(new GenericErrorUpdater(this, pos), 500);

						String message = "GENERIC ERROR - Msg envoyé trouvé";
						AppUtils.logMessage(message);
					}

				} else {

					// This branch is reached by any other result code, including RESULT_OK for a
					// part before the last. With a positive returnDate and idPart 1, it clears the
					// sent flag of the newest sent row with this id.
					if (intent.getLongExtra("returnDate", 0) > 0 && intent.getIntExtra("idPart", 0) == 1) {

						pos = -1;

						for (int i = ChatAdapter.messages.size() - 1; i >= 0; i--) {

							if (ChatAdapter.messages.get(i).title.equals(intent.getStringExtra("id"))
									&& ChatAdapter.messages.get(i).sent) {

								pos = i;
								break;
							}
						}

						if (pos != -1) {
							ChatAdapter.messages.get(pos).sent = false;
							chat.messageAdapter.notifyDataSetChanged();
						}
					}
				}

				// This check is independent of the result code, so failed sends also update the
				// stored conversation once the final part reports.
				if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

					// For a group send while notifyId is 0, the body is stored against
					// addressGroup; in every other case it is stored against the single address
					// extra.
					if (intent.getBooleanExtra("group", false) && WeezyService.notifyId == 0) {

						AppUtils.logMessage("CONVERSATION GROUP : GROUP = TRUE");
						AppUtils.logMessage("CONVERSATION addressGroup : " + intent.getStringExtra("addressGroup"));

						AppDataStore.updateConversationForAddress(chat, intent.getStringExtra("addressGroup"),
								intent.getStringExtra("body"));
					} else
						AppDataStore.updateConversationForAddress(chat, intent.getStringExtra("address"),
								intent.getStringExtra("body"));
				}

			}

			// Addresses are separated by ';', so a screen on "a;b" splits into 2 and ignores
			// incoming texts, as does an empty address.
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") && !chat.address.equals("")
					&& chat.address.split(";").length == 1) {

				String[] out = MmsSmsSender.extractSmsFromBundle(intent.getExtras());
				String smsAddress = out[0];
				String body = out[1];

				boolean shouldAbort = false;

				// Texts that SmsReceiver.isWeezyMessage accepts are skipped once profile_created
				// is set.
				if (SmsReceiver.isWeezyMessage(body))
					if (AppDataStore.getBoolean("profile_created", false))
						shouldAbort = true;

				if (!shouldAbort) {

					AppUtils.logMessage("SMS RECU: " + smsAddress + " - " + body);

					// Texts from other numbers are dropped; the comparison uses
					// AppUtils.isSameNumber rather than string equality.
					if (!AppUtils.isSameNumber(chat.address, smsAddress))
						return;

					long now = System.currentTimeMillis();

					// a day separator entry is inserted before the first message of a new day
					if (ChatAdapter.messages.size() > 0) {

						// DateUtils.isSameDay compares calendar days, so a text at 00:05 after a
						// row from 23:50 gets a separator first; an empty list also gets one.
						if (!DateUtils.isSameDay(new Date(now),
								new Date(ChatAdapter.messages.get(ChatAdapter.messages.size() - 1).timestamp)))
							ChatAdapter.messages.add(
									new ScheduledMessage("", "", now, 0, "", "", null, null, true, true, true, -1));
					} else if (ChatAdapter.messages.size() == 0)
						ChatAdapter.messages
								.add(new ScheduledMessage("", "", now, 0, "", "", null, null, true, true, true, -1));

					ChatAdapter.messages.add(
							new ScheduledMessage("", smsAddress, now, 1, body, "", null, null,
									true, true, true, -1));

					chat.messageAdapter.animateReceive = true;
					chat.messageAdapter.notifyDataSetChanged();

					Chat.postDelayedByTime(chat, now, chat.newMessage, chat.threadId, true);

					// Vibration needs the screen resumed and vibrator_conversation on (default
					// true), and lasts 50 ms.
					if (Chat.resumed)
						if (AppDataStore.getBoolean("vibrator_conversation", true))
							if (Chat.resumed)
								WeezyService.vibrateFor(chat, 50);

					Chat.playBubbleSound(chat, 1);
				}
			}

			if (intent.getAction().equals(chat.getString(R.string.sms_delivered))) {

				// Only RESULT_OK and RESULT_CANCELED are handled; on the final part they set
				// status 0 and 64 respectively.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
				case Activity.RESULT_CANCELED:

					if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

						int status = -1;

						if (getResultCode() == Activity.RESULT_OK)
							status = 0;
						else if (getResultCode() == Activity.RESULT_CANCELED)
							status = 64;

						pos = -1;

						for (int i = ChatAdapter.messages.size() - 1; i >= 0; i--) {

							// Each report updates just the newest row whose sender equals the body
							// extra and whose status is still -1.
							if (ChatAdapter.messages.get(i).sender.equals(intent.getStringExtra("body"))
									&& ChatAdapter.messages.get(i).status == -1) {

								pos = i;
								break;
							}
						}

						if (pos != -1) {
							ChatAdapter.messages.get(pos).status = status;
							chat.messageAdapter.notifyDataSetChanged();
						}
					}
					break;
				}

			}

		}

	}
}

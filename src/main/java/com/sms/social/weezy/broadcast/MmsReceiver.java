/*
 * Handles WAP push broadcasts that carry MMS PDUs: it reads the PDU message type, rebroadcasts it
 * inside the app, and then either marks a sent MMS as delivered or handles a new incoming
 * notification. For a new MMS on KitKat and later, it finds the sender and download URL by
 * searching the raw push bytes as text. It then stores a placeholder MMS row, adds a pending item
 * to the open chat's list, notifies, and can start a background download. startDownload starts a
 * monitor and an MmsDownloadTask thread, while retrieveMms fetches the PDU over the MMS APN,
 * stores it in the inbox and removes the placeholder row and list item. Static fields shared with
 * WeezyService and ChatAdapter (pendingCount, pendingSends, messages, threadId, address) carry
 * state between these steps.
 */
package com.sms.social.weezy.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import com.android.mms.service_alt.exception.ApnException;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu_alt.PduParser;
import com.google.android.mms.pdu_alt.PduPersister;
import com.google.android.mms.pdu_alt.RetrieveConf;

import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ApnConnection;
import unnamed.ApnEntry;
import unnamed.ChatAdapter;
import unnamed.CustomDialogBuilder;
import unnamed.ListItemRemover;
import unnamed.LegacyMmsSender;
import unnamed.MmsDeliveryRemover;
import unnamed.MmsDownloadTask;
import unnamed.MmsMonitor;
import unnamed.MmsResponseHandler;
import unnamed.MobileDataConfirmListener;
import unnamed.ScheduledMessage;
import unnamed.SmsItem;

public class MmsReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of each onReceive and read by insertMms, so insertMms is only usable after
	 * onReceive has stored it.
	 */
	private Context context;
	public static boolean receiving = false;

	/**
	 * Any parse failure, including a missing "data" extra, is caught and gives 0. That value
	 * reaches the default branch of the switch in onReceive, and since it is not 134 the push is
	 * then handled as a new incoming message.
	 */
	private static int parseMessageType(Intent intent) {
		int messageType = 0;
		try {
			byte[] wapPushData = intent.getByteArrayExtra("data");
			messageType = new PduParser(wapPushData).parse().getMessageType();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return messageType;
	}

	private static String extractContentLocation(String data) {
		String contentLocation = "";
		int byteIndex = data.indexOf("http://");
		if (byteIndex != -1) {
			contentLocation = data.substring(byteIndex);
			contentLocation = contentLocation.replaceAll("[^A-Za-z0-9+&@#/%=~_|!:,.;?-]", "");
		}
		return contentLocation;
	}

	/**
	 * Writes a placeholder MMS row in the sender's thread, with m_type 130 (the NOTIFICATION_IND
	 * label in onReceive) and the content location, plus a sender address row, and returns the new
	 * row id. If a step fails before the id is read, "" is returned.
	 */
	private String insertMms(String fromNumber, String contentLocation) {

		String mmsId = "";

		try {

			// A temporary SMS is written to the thread and deleted again once the MMS row is stored
			Uri insertUri = Uri.parse("content://mms");
			long threadId = Telephony.Threads.getOrCreateThreadId(context, fromNumber);
			ContentValues values = new ContentValues();
			values.put("thread_id", threadId);
			values.put("body", "Dummy SMS body.");
			Uri dummySmsUri = context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
			long currentTime = System.currentTimeMillis();

			values = new ContentValues();
			values.put("thread_id", threadId);
			// The date is stored in seconds, so 5000 ms becomes 5.
			values.put("date", currentTime / 1000L);
			values.put("msg_box", 4);
			values.put("ct_l", contentLocation);
			values.put("sub_cs", 106);
			values.put("ct_t", "application/vnd.wap.multipart.related");
			values.put("m_cls", "personal");
			values.put("m_type", 130);
			values.put("v", 19);
			values.put("pri", 129);
			// The transaction id is "T" plus the time in hex; 255 ms would give "Tff".
			values.put("tr_id", "T" + Long.toHexString(currentTime));
			values.put("resp_st", 128);
			Uri insertedUri = context.getContentResolver().insert(insertUri, values);
			// The last segment of the returned URI is the row id, used for the addr table here and
			// later to delete the placeholder. A null URI throws here and is caught, leaving "".
			mmsId = insertedUri.getLastPathSegment().trim();
			AppUtils.logMessage("mmsId: " + mmsId);
			values = new ContentValues();
			values.put("address", fromNumber);
			values.put("charset", "106");
			values.put("type", 137);
			insertUri = Uri.parse("content://mms/" + mmsId + "/addr");
			context.getContentResolver().insert(insertUri, values);
			// The dummy SMS is removed only after both the MMS row and its address row are
			// written.
			context.getContentResolver().delete(dummySmsUri, null, null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mmsId == null) {
			mmsId = "";
		}

		return mmsId;
	}

	/**
	 * Skips the notification when Chat is resumed and WeezyService.currentAddress equals
	 * lastMessage.text, the same value sent below as "thread_id". Otherwise it opens Chat with
	 * extras copied field by field from lastMessage, and an empty text becomes "MMS".
	 */
	public static void showNotification(Context context, SmsItem lastMessage, String text) {

		boolean chatIsOpened = false;

		if (Chat.resumed) {
			if (WeezyService.currentAddress != null) {
				if (WeezyService.currentAddress.equals(lastMessage.text)) {
					chatIsOpened = true;
				}
			}
		}

		if (!chatIsOpened) {

			if (text.equals("")) {
				text = "MMS";
			}

			Intent intent = new Intent(context, Chat.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("thread_id", lastMessage.text);
			intent.putExtra("name", lastMessage.name);
			intent.putExtra("isGroup", lastMessage.isRead);
			intent.putExtra("address", lastMessage.number);
			intent.putExtra("contact_id", lastMessage.photoUri);
			intent.putExtra("photo", lastMessage.contactName);

			// isReply is false when the number contains a letter, such as an alphanumeric sender,
			// and true otherwise.
			if (AppUtils.containsLetter(lastMessage.number)) {
				intent.putExtra("isReply", false);
			} else {
				intent.putExtra("isReply", true);
			}

			Bitmap photoBitmap = null;

			// contactName is first read as an image URI. If that file is not found, it is parsed
			// as a long for AppUtils.decodeContactPhoto. Any other failure leaves the bitmap null,
			// so the notification is shown without a photo.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				if (lastMessage.contactName != null) {
					if (!lastMessage.contactName.equals("")) {
						try {
							photoBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(lastMessage.contactName));
						} catch (FileNotFoundException e) {
							try {
								photoBitmap = AppUtils.decodeContactPhoto(context.getContentResolver(), Long.parseLong(lastMessage.contactName));
							} catch (Exception exx) {
								exx.printStackTrace();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// The name is the title, and the longer text line is prefixed with "name: ".
			WeezyService.showNotification(context, null, -1, intent, lastMessage.name, lastMessage.name + ": " + text, text, lastMessage.number,
					photoBitmap);
		}

	}

	/**
	 * Starts a download on a new thread, so the call returns at once. With a receiver, a monitor
	 * is created only when pendingCount is 0, so overlapping incoming downloads share one, and
	 * each call increments the count. With only an adapter, the chat's current statusHelper is
	 * stopped and a monitor bound to the chat replaces it. With neither, the task runs with a null
	 * monitor.
	 */
	public static void startDownload(final Context context, String contentLocation, String mmsId, ChatAdapter adapter, MmsReceiver receiver) {

		MmsMonitor monitor = null;
		// Loads preferences before the worker thread reads AppDataStore settings.
		AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if (receiver != null) {
			if (WeezyService.pendingCount == 0) {
				monitor = new MmsMonitor(context, receiver);
				monitor.startMonitoring();
			}
			WeezyService.pendingCount++;
			AppUtils.logMessage("NetworkService.mmsComing: " + WeezyService.pendingCount);

		} else if (adapter != null) {
			if (adapter.chat.statusHelper != null) {
				adapter.chat.statusHelper.stopMonitoring();
			}
			monitor = new MmsMonitor(adapter.chat, true);
			monitor.startMonitoring();
		}

		Thread thread = new Thread(new MmsDownloadTask(contentLocation, mmsId, adapter, context, receiver, monitor));
		thread.start();

	}

	/**
	 * Reads the MMSC, port and proxy from stored preferences and GETs the content location through
	 * LegacyMmsSender over an ApnConnection for the default subscription. The reply is parsed and
	 * cast to RetrieveConf, so a reply of another PDU type throws ClassCastException before
	 * anything is stored.
	 */
	public static void retrieveMms(Context context, String contentLocation, String mmsId, ChatAdapter adapter, MmsReceiver receiver, boolean mobileData)
			throws MmsException, ApnException {

		ApnEntry apnEntry = new ApnEntry(AppDataStore.getString("apn_mmsc", ""), AppDataStore.getString("apn_port", ""), AppDataStore.getString("apn_proxy",
				""));

		boolean isProxySet = (!apnEntry.proxy.equals(""));
		AppUtils.logMessage("isProxySet: " + isProxySet);
		int subscriptionId = AppDataStore.getDefaultSubscriptionId();
		ApnConnection conn = new ApnConnection(context, subscriptionId);
		MmsResponseHandler handler = new MmsResponseHandler(conn, conn.getHandle());
		LegacyMmsSender mmsSender = new LegacyMmsSender(context);
		// The port is parsed only when a proxy is set, and a non-numeric port then throws
		// NumberFormatException. Without a proxy, port 0 is passed.
		byte[] respPdu = mmsSender.send(contentLocation, null, "GET", isProxySet, apnEntry.proxy, isProxySet ? Integer.parseInt(apnEntry.port) : 0, handler);
		PduParser parser = new PduParser(respPdu);
		RetrieveConf mPdu = (RetrieveConf) parser.parse();

		Uri uri = PduPersister.getPduPersister(context).persist(mPdu, Telephony.Mms.Inbox.CONTENT_URI, true, true, null, subscriptionId);

		ContentValues values = new ContentValues(1);
		// Overwrites the stored date with the download time in seconds.
		values.put(Telephony.Mms.DATE, System.currentTimeMillis() / 1000L);
		AppDataStore.update(context, context.getContentResolver(), uri, values, null, null);

		// The placeholder row from insertMms is deleted only for a non-null, non-empty id.
		if (mmsId != null) {
			if (!mmsId.equals("")) {
				context.getContentResolver().delete(Uri.parse("content://mms/" + mmsId), null, null);
			}
		}

		if (adapter != null) {
			// With an adapter, list removal goes through the chat activity's UI thread.
			adapter.chat.runOnUiThread(new ListItemRemover(mmsId, adapter));
		} else {
			// The shared list belongs to the UI thread, as in the adapter's ListItemRemover
			new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			if (ChatAdapter.messages != null) {
				if (ChatAdapter.threadId != null && ChatAdapter.address != null) {
					// Scans from the end and removes only the last item whose title equals mmsId.
					for (int sc = ChatAdapter.messages.size() - 1; sc >= 0; sc--) {
						if (ChatAdapter.messages.get(sc).title.equals(mmsId)) {
							ChatAdapter.messages.remove(sc);
							break;
						}
					}
				}
			}
			}});
		}

		AppUtils.logMessage("MMS téléchargé avec succès !");

	}

	// Collects the digits that follow a '+' in the push data, retrying while fewer than three digits were found
	private static String extractPhoneNumber(String data) {
		int len = 0;
		String tmp;
		// Example: "ab+12x+3456z". The first pass cuts to "12x+3456z" and collects "+12", which is
		// under four characters, so it repeats. The second pass cuts to "3456z" and returns
		// "+3456". With no '+', the leading digits are collected each pass until len exceeds the
		// length; empty data returns "+".
		do {
			len++;
			int plus = data.indexOf("+");
			tmp = "+";
			if (plus != -1) {
				data = data.substring(++plus);
			}
			for (int r = 0; r < data.length(); r++) {
				String letter = String.valueOf(data.charAt(r));
				if (letter.matches("[^0-9]")) {
					break;
				} else {
					tmp += data.charAt(r);
				}
			}
		} while (len <= data.length() && tmp.length() < 4);
		return tmp;
	}

	/**
	 * Asks whether mobile data may be enabled. Yes passes every download argument to
	 * MobileDataConfirmListener, and No has no listener. The dialog uses the adapter theme's red
	 * when an adapter is given, otherwise Main.accentBlue.
	 */
	public static void showMobileDataDialog(final Context context, final String contentLocation, final String mmsId, final ChatAdapter adapter,
			final MmsReceiver receiver, final boolean mFinishOnEnd) {

		int dialogColor = Main.accentBlue;

		if (adapter != null) {
			dialogColor = adapter.theme.red;
		}

		CustomDialogBuilder builder = new CustomDialogBuilder(context, android.R.drawable.ic_dialog_alert, context.getString(R.string.mobile_data),
				context.getString(R.string.allow_enable_data), dialogColor);
		builder.setPositiveButton(context.getString(R.string.yes), new MobileDataConfirmListener(context, contentLocation, mmsId, adapter, receiver,
				mFinishOnEnd)).setNegativeButton(context.getString(R.string.no), null);
		builder.show();

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Broadcasts with no action are ignored before any state is touched.
		if (intent.getAction() == null) {
			return;
		}

		// Stored for insertMms, which has no context parameter.
		this.context = context;
		AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Both WAP push actions take the same path.
		if (intent.getAction().equals("android.provider.Telephony.WAP_PUSH_RECEIVED")
				|| intent.getAction().equals("android.provider.Telephony.WAP_PUSH_DELIVER")) {

			AppUtils.logMessage("MmsReceiver: " + intent.getAction());

			int mmsType = parseMessageType(intent);
			AppUtils.logMessage("type = " + String.valueOf(mmsType));

			switch (mmsType) {
				case 128:
					AppUtils.logMessage("MESSAGE_TYPE_SEND_REQ");
					break;
				case 129:
					AppUtils.logMessage("MESSAGE_TYPE_SEND_CONF");
					break;
				case 130:
					AppUtils.logMessage("MESSAGE_TYPE_NOTIFICATION_IND");
					break;
				case 131:
					AppUtils.logMessage("MESSAGE_TYPE_NOTIFYRESP_IND");
					break;
				case 132:
					AppUtils.logMessage("MESSAGE_TYPE_RETRIEVE_CONF");
					break;
				case 133:
					AppUtils.logMessage("MESSAGE_TYPE_ACKNOWLEDGE_IND");
					break;
				case 134:
					AppUtils.logMessage("MESSAGE_TYPE_DELIVERY_IND");
					break;
				case 135:
					AppUtils.logMessage("MESSAGE_TYPE_READ_REC_IND");
					break;
				case 136:
					AppUtils.logMessage("MESSAGE_TYPE_READ_ORIG_IND");
					break;
				case 137:
					AppUtils.logMessage("MESSAGE_TYPE_FORWARD_REQ");
					break;
				case 138:
					AppUtils.logMessage("MESSAGE_TYPE_FORWARD_CONF");
					break;
				case 139:
					AppUtils.logMessage("MESSAGE_TYPE_MBOX_STORE_REQ");
					break;
				case 141:
					AppUtils.logMessage("MESSAGE_TYPE_MBOX_VIEW_REQ");
					break;
				case 142:
					AppUtils.logMessage("MESSAGE_TYPE_MBOX_VIEW_CONF");
					break;
				case 143:
					AppUtils.logMessage("MESSAGE_TYPE_MBOX_UPLOAD_REQ");
					break;
				case 144:
					AppUtils.logMessage("MESSAGE_TYPE_MBOX_UPLOAD_CONF");
					break;
				case 145:
					AppUtils.logMessage("MESSAGE_TYPE_MBOX_DELETE_REQ");
					break;
				case 146:
					AppUtils.logMessage("MESSAGE_TYPE_MBOX_DELETE_CONF");
					break;
				case 147:
					AppUtils.logMessage("MESSAGE_TYPE_MBOX_DESCR");
					break;
				case 148:
					AppUtils.logMessage("MESSAGE_TYPE_DELETE_REQ");
					break;
				case 149:
					AppUtils.logMessage("MESSAGE_TYPE_DELETE_CONF");
					break;
				case 150:
					AppUtils.logMessage("MESSAGE_TYPE_CANCEL_REQ");
					break;
				case 151:
					AppUtils.logMessage("MESSAGE_TYPE_CANCEL_CONF");
					break;
				default:
					AppUtils.logMessage("MESSAGE_TYPE INCONNU");
					break;
			}

			// Each push's parsed type, 0 on failure, is rebroadcast under the broadcast_mms action
			// before any further handling.
			Intent broadcast = new Intent();
			broadcast.setAction(context.getString(R.string.broadcast_mms));
			broadcast.putExtra("type", mmsType);
			context.sendBroadcast(broadcast);

			// 134 is the DELIVERY_IND label above: a delivery report for a sent MMS.
			if (mmsType == 134) {
				if (WeezyService.pendingSends != null) {
					if (WeezyService.pendingSends.size() > 0) {

						System.out.println("MmsReceiver - Accusé de réception MMS reçu !");

						// The first pendingSends entry plus one is used as the row id, so "41"
						// selects row 42. A non-numeric entry throws NumberFormatException, which
						// is not caught here.
						int index = Integer.parseInt(WeezyService.pendingSends.get(0)) + 1;
						String mmsId = String.valueOf(index);
						System.out.println("mmsId: " + mmsId);
						ContentValues values = new ContentValues();
						values.put("d_rpt", "128");
						context.getContentResolver().update(Uri.parse("content://mms/"), values, "_id=" + mmsId, null);

						// MmsDeliveryRemover runs after 1 ms, or after 1000 ms when Chat.created
						// is true.
						long delay = 1;
						if (Chat.created) {
							delay = 1000;
						}

						Handler handler = new Handler();
						handler.postDelayed(new MmsDeliveryRemover(MmsReceiver.this), delay);

						// The list item's status is set to 0 directly only when no Chat has been
						// created.
						if (ChatAdapter.messages != null && !Chat.created) {
							if (ChatAdapter.threadId != null && ChatAdapter.address != null) {
								for (int sc = ChatAdapter.messages.size() - 1; sc >= 0; sc--) {
									if (mmsId.equals(ChatAdapter.messages.get(sc).title)) {
										ChatAdapter.messages.get(sc).status = 0;
										break;
									}
								}
							}
						}

					}
				}
			} else {

				AppUtils.logMessage("MMS qui arrive: " + AppUtils.formatDateTime(System.currentTimeMillis(), true) + " - " + System.currentTimeMillis());

				// Before KitKat, the receiver only starts or shares a monitor, counts the pending
				// MMS and notifies. No placeholder row is written and no download is started here.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

					if (WeezyService.pendingCount == 0) {
						MmsMonitor monitor = new MmsMonitor(context, this);
						monitor.startMonitoring();
					}

					WeezyService.pendingCount++;
					AppUtils.logMessage("NetworkService.mmsComing: " + WeezyService.pendingCount);

					try {
						byte[] wapPushData = intent.getByteArrayExtra("data");
						// The push bytes are decoded with the platform default charset, and the
						// URL and number are found by text search in that string.
						String data = new String(wapPushData);

						String contentLocation = extractContentLocation(data);
						String fromNumber = extractPhoneNumber(data);

						// abortBroadcast stops an ordered broadcast from reaching later receivers.
						// pendingCount has already been incremented at this point.
						if (AppUtils.isBlockedNumber(context, fromNumber, true)) {
							abortBroadcast();
						} else {

							AppUtils.logMessage("MMS Content Location: " + contentLocation);
							AppUtils.logMessage("MMS Phone Number: " + fromNumber);

							if (WeezyService.getCountryCode(context).equals("us")) {
								fromNumber = AppUtils.formatPhoneNumber(fromNumber);
							}

							WeezyService.notifyIncomingMessage(context, fromNumber);

						}

					} catch (Exception ex) {
						ex.printStackTrace();
						// On any failure in this path, a generic MMS-arrival notice is shown
						// instead.
						WeezyService.showMmsArrives(context);
					}

				} else {

					try {
						byte[] wapPushData = intent.getByteArrayExtra("data");
						String data = new String(wapPushData);

						String contentLocation = extractContentLocation(data);
						String fromNumber = extractPhoneNumber(data);

						if (AppUtils.isBlockedNumber(context, fromNumber, true)) {
							abortBroadcast();
						} else {

							AppUtils.logMessage("MMS Content Location: " + contentLocation);
							AppUtils.logMessage("MMS Phone Number: " + fromNumber);

							// The placeholder is inserted before US formatting, so its address row
							// holds the number as extracted.
							String mmsId = insertMms(fromNumber, contentLocation);

							if (WeezyService.getCountryCode(context).equals("us")) {
								fromNumber = AppUtils.formatPhoneNumber(fromNumber);
							}

							if (ChatAdapter.messages != null) {
								if (ChatAdapter.threadId != null && ChatAdapter.address != null) {
									// A pending item is added to the shared list only when the
									// chat currently open matches the sender.
									if (AppUtils.isSameNumber(fromNumber, ChatAdapter.address)) {
										ChatAdapter.messages.add(new ScheduledMessage(mmsId, fromNumber, System.currentTimeMillis(), 7,
												contentLocation, mmsId, null, null, true, false, true, -1));
									}
								}
							}

							WeezyService.notifyIncomingMessage(context, fromNumber);

							// Auto-download defaults to true. When it is off, only the placeholder
							// row and the notification remain.
							if (AppDataStore.getBoolean("mms_auto", true)) {
								// Passing this as the receiver makes startDownload take the
								// pendingCount and shared-monitor branch.
								startDownload(context, contentLocation, mmsId, null, this);
							}

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

			}

		}

	}

}

/*
 * Builds and sends the app's SMS and MMS traffic: tagged text commands made from profile counters
 * and post ids, images packed as Base64 text split over several SMS, and MMS records written into
 * the system content provider. Text sends end in sendMultipartSms. Each part gets its own
 * PendingIntent carrying the address, body, part index and part count. For addresses joined by
 * ';', only the first is sent at once and the others are queued in WeezyService.queuedMessages.
 * MMS sends go from sendMms to a worker thread; on failure onMmsError marks the newest MMS failed,
 * updates the open chat and dispatches on returnDate through handleSendResult. The instance fields
 * recipients, messageBody, attachments, returnDate and groupMode describe the MMS being sent and
 * are read by onMmsError.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.ClipboardManager;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.Cropper;
import com.sms.social.weezy.PrefActivity;
import com.sms.social.weezy.R;
import com.sms.social.weezy.SendNotiMessage;
import com.sms.social.weezy.SendScheduledMessage;
import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.SmsReceiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public final class MmsSmsSender {
	/**
	 * Date du message à renvoyer en millisecondes, ou code négatif (-5, -6,
	 * -31)
	 */
	long returnDate;
	boolean sending;
	/**
	 * Message contenant l'image encodée en Base64
	 */
	String lastImageMessage;
	/**
	 * Le contexte lié à cette instance
	 */
	Context context;

	/**
	 * Main-thread handler to which onMmsError and handleSendResult post their UI work; it must be
	 * set before onMmsError is called.
	 */
	Handler handler;
	/**
	 * Handler that holds timeoutTask; onMmsError removes that task in group mode only, and skips
	 * the removal when this handler is null.
	 */
	Handler timeoutHandler;
	Runnable timeoutTask;
	ChatAdapter adapter;
	/**
	 * Recipients of the current MMS; onMmsError passes them to saveMms and handleSendResult.
	 */
	String[] recipients;
	String messageBody;
	/**
	 * Matched by onMmsError against each chat row's title to find the failed message when
	 * returnDate is not positive.
	 */
	String address;
	String subject;
	/**
	 * When true, onMmsError switches mobile data off, cancels the timeout and never posts the
	 * retry task.
	 */
	boolean groupMode;
	/**
	 * Set to true by showSmsDialog once the part count and send time are shown.
	 */
	boolean dialogShown;
	/**
	 * Parts of the current MMS; saveMms writes them and addPendingMessage stores them.
	 */
	MmsPart attachments[];
	/**
	 * Request code of the next send's part: each part of every send gets its own
	 * PendingIntent, so sends that overlap keep their own extras.
	 */
	private static int socialRequestCode;

	/**
	 * Leaves timeoutHandler null, so onMmsError has no timeout task to cancel.
	 */
	public MmsSmsSender(Context context) {
		this.context = context;
	}

	public MmsSmsSender(Context context, Handler timeoutHandler) {
		this.context = context;
		this.timeoutHandler = timeoutHandler;
	}

	private static Uri insertMmsPart(Context context, String id, byte[] buffer,
			String contentType) throws IOException {
		ContentValues values = new ContentValues();
		values.put("mid", id);
		values.put("ct", contentType);

		if (contentType.equals("text/plain"))
			values.put("text", new String(buffer, "UTF-8"));

		// content id
		values.put("cid", "<" + System.currentTimeMillis() + ">");

		Uri uri = Uri.parse("content://mms/" + id + "/part");
		Uri insertedUri = context.getContentResolver().insert(uri, values);
		OutputStream os = context.getContentResolver().openOutputStream(
				insertedUri);
		ByteArrayInputStream is = new ByteArrayInputStream(buffer);

		byte[] buf = new byte[256];

		// Copies the buffer in 256-byte chunks: a 600-byte part is written as 256, 256 and 88
		// bytes; an empty buffer writes nothing.
		for (int len; ((len = is.read(buf)) != -1);)
			os.write(buf, 0, len);

		os.close();
		is.close();

		return insertedUri;
	}

	/**
	 * Posts, likes and friends counts joined by single spaces, for example "12 40 7"; most
	 * outgoing commands put this right after their keyword.
	 */
	public static String userInfo() {
		return AppDataStore.getNbPosts() + " " + AppDataStore.getNbLikes() + " "
				+ AppDataStore.getNbFriends();
	}

	/**
	 * Posts a MobileDataPrompt to the handler; ts is either the send time or, from onMmsSent, the
	 * negative code -6 or -5.
	 */
	void postSendTask(Context context, Handler handler, String address,
			MmsPart[] mmsParts, String subject, ChatAdapter adapter, long ts) {
		handler.post(new MobileDataPrompt(this, adapter, context, handler,
				ts, address, mmsParts, subject));
	}

	/**
	 * Reacts to a failed send by its returnDate code. -31 shows a failure toast, dismisses and
	 * clears both static progress dialogs and finishes the context, which must therefore be an
	 * Activity. -6 marks an image post as failed, -5 shows a toast for an avatar or header failure
	 * or reloads the profile image, and any other value shows a generic failure toast.
	 */
	private void handleSendResult(Context context, Handler handler,
			String[] address, String body, long returnDate) {

		if (returnDate == -31) {
			handler.post(new SendFailToast(this, context));

			if (SendNotiMessage.progressDialog != null) {
				SendNotiMessage.progressDialog.dismiss();
				SendNotiMessage.progressDialog = null;
			}

			if (SendScheduledMessage.progressDialog != null) {
				SendScheduledMessage.progressDialog.dismiss();
				SendScheduledMessage.progressDialog = null;
			}

			((Activity) context).finish();
		} else if (returnDate == -6) {
			AppUtils.logMessage("WeezyService.POST");
			WeezyService.flashRequested = false;

			// The body's second word picks the kind of post and the third is its id. Example:
			// "#tag post 12345 AAAA" gives array[1] = "post" and array[2] = "12345", the timestamp
			// that buildPreviewMessage put there.
			String[] array = body.split(" ");

			if (array.length > 2) {

				if (array[1].equals("post")) {
					XmlStore.markMediaFailed(array[2]);

					if (XmlStore.getPostData() != null) {

						// Only the first item whose body equals the id advances its state, and the
						// main view is refreshed only when such an item is found.
						for (int i = 0; i < XmlStore.loadPostData().items
								.size(); i++) {

							if (XmlStore.loadPostData().items.get(i).body
									.equals(array[2])) {
								XmlStore.loadPostData().items.get(i)
										.advanceState();
								handler.post(new MainRefresher(this, context));
								break;
							}

						}
					}

				} else if (array[1].equals("post_you")) {

					// Each recipient that maps to a friend gets the post marked failed. The
					// matching message on that friend's page advances only while that page is the
					// one open.
					for (String address2 : address) {
						Friend f = FriendStore.getFriendByNumero(address2);

						if (f != null) {
							FriendStore.markPostFailed(f.id, array[2]);

							if (FriendStore.currentPageId != null
									&& FriendStore.profile != null) {

								if (FriendStore.currentPageId.equals(f.id)) {

									for (int i = 0; i < FriendStore.profile.messages
											.size(); i++) {

										if (FriendStore.profile.messages
												.get(i).body.equals(array[2])) {
											FriendStore.profile.messages
													.get(i).advanceState();
											handler.post(new FriendPageRefresher(
													this, context));
											break;
										}

									}
								}
							}
						}
					}
				}
			}

			// Posted on every -6 result, whether or not a matching post was found.
			handler.post(new MediaFailToast(this, context));
		} else if (returnDate == -5) {
			// For -5 the second word names the failed image: "avatar", "header" or "profile"; any
			// other word does nothing.
			String[] arr = body.split(" ");

			if (arr.length > 1) {

				if (arr[1].equals("avatar")) {
					handler.post(new ProfileFailToast(this, context));
				} else if (arr[1].equals("header")) {
					handler.post(new CoverFailToast(this, context));
				} else if (arr[1].equals("profile")) {
					handler.post(new ProfileImageLoader(this));
				}
			}
		} else
			handler.post(new FailToastRunnable(this, context));
	}

	/**
	 * Copies msg to the clipboard, then opens a messaging app on an mmsto: Uri with the encoded
	 * subject and body. files holds {path, MIME type} pairs. Null or empty files use
	 * ACTION_SENDTO, one file uses ACTION_SEND with that file as EXTRA_STREAM, and several use
	 * ACTION_SEND_MULTIPLE with the first file's type.
	 */
	public static void openSmsApp(Context context, String numero, String msg,
			String subject, List<String[]> files) {
		// Clipboard
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(msg);

		// Uri.encode turns spaces and other reserved characters into percent escapes, so "a b"
		// becomes "a%20b" and cannot break the query string.
		String uriPrefix = "mmsto:" + numero + "?subject="
				+ Uri.encode(subject) + "&body=" + Uri.encode(msg);

		if (files != null) {

			if (files.size() == 0) {
				Uri smsToUri = Uri.parse(uriPrefix);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("address", numero);
				intent.putExtra("sms_body", msg);
				intent.putExtra("subject", subject);
				intent.putExtra("exit_on_sent", true);
				intent.putExtra(Intent.EXTRA_TEXT, msg);
				context.startActivity(intent);
			} else if (files.size() == 1) {
				Uri smsToUri = Uri.parse(uriPrefix);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("address", numero);
				intent.putExtra("sms_body", msg);
				intent.putExtra("subject", subject);
				intent.putExtra("exit_on_sent", true);
				intent.putExtra(Intent.EXTRA_TEXT, msg);
				// Resolves the app that handles the SENDTO Uri and pins it as the component before
				// the action becomes SEND, so the attachment goes to that app. When nothing
				// resolves, the component stays unset.
				intent.setComponent(
						intent.resolveActivity(context.getPackageManager()))
						.setAction(Intent.ACTION_SEND)
						.setType(files.get(0)[1])
						.putExtra(
								Intent.EXTRA_STREAM,
								Uri.fromFile(new File(files.get(0)[0])));
				context.startActivity(intent);
			} else {
				Uri smsToUri = Uri.parse(uriPrefix);
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE,
						smsToUri);
				intent.putExtra("address", numero);
				intent.putExtra("sms_body", msg);
				intent.putExtra("subject", subject);
				intent.putExtra("exit_on_sent", true);
				intent.putExtra(Intent.EXTRA_TEXT, msg);
				intent.setType(files.get(0)[1]);

				ArrayList<Uri> uriList = new ArrayList<>();

				for (String[] pair : files)
					uriList.add(Uri.fromFile(new File(pair[0])));

				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						uriList);
				context.startActivity(intent);
			}
		} else {
			Uri smsToUri = Uri.parse(uriPrefix);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("address", numero);
			intent.putExtra("sms_body", msg);
			intent.putExtra("subject", subject);
			intent.putExtra("exit_on_sent", true);
			intent.putExtra(Intent.EXTRA_TEXT, msg);
			context.startActivity(intent);
		}
	}

	/**
	 * Picks the SmsManager: the default one below API 22, otherwise the one for the subscription
	 * id stored in AppDataStore. The scAddress argument is not passed on; null goes to the
	 * platform instead.
	 */
	@SuppressWarnings("rawtypes")
	public static void sendMultipartSms(String phoneNumber, String scAddress,
			ArrayList msgArray, ArrayList sentArray, ArrayList deliveredArray) {

		if (Build.VERSION.SDK_INT < 22)
			SmsManager.getDefault().sendMultipartTextMessage(phoneNumber,
					null, msgArray, sentArray, deliveredArray);
		else {
			// Obtient l'identifiant de SmsManager pour la SIM source
			int i = AppDataStore.getDefaultSubscriptionId();

			// Envoie le SMS avec le SmsManager obtenu
			SmsManager.getSmsManagerForSubscriptionId(i)
					.sendMultipartTextMessage(phoneNumber, null, msgArray,
							sentArray, deliveredArray);
		}

	}

	/**
	 * Sends body to a ';'-joined address list using the social_sent broadcast action; a null or
	 * empty address sends nothing. With newNumero set, the body is replaced by a "numero" command
	 * for the first friend whose number matches the first address. A positive returnDate travels
	 * in every part's intent.
	 */
	private void sendSmsParts(String address, String body,
			boolean newNumero, long returnDate) {

		if (address != null && !address.equals("")) {
			String[] addressSplit = address.split(";");

			if (newNumero) {

				for (int i = 0; i < SmsReceiver.friends.size(); i++) {

					if (AppUtils.isSameNumber(
							SmsReceiver.friends.get(i).numero, addressSplit[0])) {
						// Example: maxRetries 3, userInfo "12 40 7" and friend date "5" give the
						// prefix followed by "3 numero 12 40 7 5". When no friend matches, the
						// body passed in is kept.
						body = "#Weezy " + WeezyService.maxRetries
								+ " numero " + userInfo() + " "
								+ SmsReceiver.friends.get(i).date;
						break;
					}

				}
			}

			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits the body into carrier-sized parts; with three parts the intents
			// carry idPart 1, 2 and 3, each with nbParts 3.
			ArrayList<String> msgArray = smsManager.divideMessage(body);

			// CREATE PENDING INTENTS
			ArrayList<PendingIntent> sentArray = new ArrayList<>(
					msgArray.size());

			AppUtils.logMessage("Social SMS: " + body);
			AppUtils.logMessage("msgArray.size(): " + msgArray.size());

			if (addressSplit.length == 1) {

				for (int i = 0; i < msgArray.size(); i++) {
					Intent sentIntent = new Intent(
							context.getString(R.string.social_sent));
					sentIntent.putExtra("address", addressSplit[0]);
					sentIntent.putExtra("body", body);
					sentIntent.putExtra("idPart", i + 1);
					sentIntent.putExtra("nbParts", msgArray.size());

					if (newNumero)
						sentIntent.putExtra("newNumero", true);

					// The extra is added only for positive values, so its absence marks a first
					// send rather than a resend.
					if (returnDate > 0)
						sentIntent.putExtra("returnDate", returnDate);

					// PENDING INTENTS
					PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
							context, socialRequestCode++, sentIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					sentArray.add(pendingIntent1);
				}

				sendMultipartSms(addressSplit[0], null, msgArray, sentArray,
						null);
			} else if (addressSplit.length > 1) {

				// Group parts carry the first address plus the full list in addressGroup and a
				// group flag.
				for (int i = 0; i < msgArray.size(); i++) {
					Intent sentIntent = new Intent(
							context.getString(R.string.social_sent));
					sentIntent.putExtra("address", addressSplit[0]);
					sentIntent.putExtra("addressGroup", address);
					sentIntent.putExtra("body", body);
					sentIntent.putExtra("group", true);
					sentIntent.putExtra("idPart", i + 1);
					sentIntent.putExtra("nbParts", msgArray.size());

					if (newNumero)
						sentIntent.putExtra("newNumero", true);

					if (returnDate > 0)
						sentIntent.putExtra("returnDate", returnDate);

					// PENDING INTENTS
					PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
							context, socialRequestCode++, sentIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					sentArray.add(pendingIntent1);
				}

				// Every address after the first is queued with the same body. For "A;B;C", A is
				// sent now, {B, body} and {C, body} are queued, and notifyId grows by 2.
				for (int i = 1; i < addressSplit.length; i++) {

					String[] array = new String[2];
					array[0] = addressSplit[i];
					array[1] = body;

					WeezyService.queuedMessages.add(array);
				}

				WeezyService.notifyId += addressSplit.length - 1;
				sendMultipartSms(addressSplit[0], null, msgArray, sentArray,
						null);
			}

		}
	}

	/**
	 * Marks the just-sent MMS as sent in the open chat. A positive returnDate means a resend,
	 * found by its old date. Otherwise the row whose id equals Chat.messageCount is used. The search
	 * runs newest first, and only the first match changes.
	 */
	void onMmsSent(Context context, Handler handler, String address,
			MmsPart[] mmsParts, String subject, ChatAdapter adapter,
			long returnDate, boolean mobileDataAlreadyEnabled) {
		String pendingId = String.valueOf(Chat.messageCount);
		long time = System.currentTimeMillis();

		if (adapter != null) {

			// A resend is found by its old timestamp; the title then takes that old date as its
			// id, and the timestamp moves to now.
			if (ChatAdapter.messages != null && returnDate > 0) {

				// Message renvoyé : retrouvé par sa date
				for (int i = ChatAdapter.messages.size() - 1; i >= 0; --i)

					if (ChatAdapter.messages.get(i).timestamp == returnDate) {
						adapter.animatedMessageId = String.valueOf(returnDate);
						ChatAdapter.messages.get(i).title = String.valueOf(returnDate);
						ChatAdapter.messages.get(i).sent = true;
						ChatAdapter.messages.get(i).enabled = true;
						ChatAdapter.messages.get(i).timestamp = time;
						adapter.notifyDataSetChanged();
						AppUtils.logMessage("MMS renvoy\u00e9 trouv\u00e9");
						break;
					}

			} else if (ChatAdapter.messages != null) {

				// A new MMS row is found by its title, which holds Chat.messageCount at the moment
				// of sending.
				for (int i = ChatAdapter.messages.size() - 1; i >= 0; --i)

					if (ChatAdapter.messages.get(i).title.equals(pendingId)) {
						adapter.animatedMessageId = pendingId;
						ChatAdapter.messages.get(i).title = pendingId;
						ChatAdapter.messages.get(i).sent = true;
						ChatAdapter.messages.get(i).enabled = true;
						ChatAdapter.messages.get(i).timestamp = time;
						adapter.notifyDataSetChanged();
						// The conversation snippet comes from the adapter's last row, not from the
						// matched row; an empty body is shown as "MMS".
						String lastBody = ChatAdapter.messages.get(adapter
								.getCount() - 1).body;
						AppDataStore.updateConversationForAddress(context, address,
								lastBody.equals("") ? "MMS" : lastBody);
						AppUtils.logMessage("MMS envoy\u00e9 trouv\u00e9");
						break;
					}
			}
		} else if (returnDate != -6 && returnDate != -5)
			AppDataStore.updateConversationForAddress(context, address, "MMS");

		// Only a first send (returnDate 0) records a pending entry, keyed by the current time.
		if (returnDate == 0)
			AppDataStore.addPendingMessage(context, time, address, "",
					subject, mmsParts, "MMS");

		// For -6 and -5 the code itself is handed on as the timestamp, so the task that follows
		// still sees which case it is.
		if (returnDate != -6 && returnDate != -5)
			postSendTask(context, handler, address, mmsParts, subject,
					adapter, time);
		else
			postSendTask(context, handler, address, mmsParts, subject,
					adapter, returnDate);
	}

	/**
	 * Asks the user to allow mobile data. Yes runs EnableMobileDataListener with the message's
	 * details, and No simply closes the dialog.
	 */
	void showMobileDataDialog(Context context, String address,
			MmsPart[] mmsParts, String subject) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(context.getString(R.string.mobile_data));
		builder.setMessage(context.getString(R.string.allow_enable_data));
		builder.setPositiveButton(context.getString(R.string.yes),
				new EnableMobileDataListener(this, context, address,
						mmsParts, subject));
		builder.setNegativeButton(context.getString(R.string.no), null);

		// show() throws BadTokenException when the context's window is gone; the dialog is then
		// dropped and only the stack trace is printed.
		try {
			builder.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	void postRunnable(Handler handler, Runnable runnable) {
		handler.post(runnable);
	}

	/**
	 * Sends the text of an MMS as SMS to its recipients instead, e.g. when mobile data is refused.
	 * The returnDate goes with it, so a pending entry of that date is cleared once it is sent.
	 */
	public final void sendTextMessage(Context context, Handler handler,
			String[] recipients, String body, long returnDate) {
		// A null or empty body sends nothing.
		if (body == null || body.equals(""))
			return;

		StringBuilder address = new StringBuilder();

		// Joins the recipients with ';', for example {"A", "B"} becomes "A;B", the form
		// sendSmsWithReturn splits again.
		for (int i = 0; i < recipients.length; i++) {
			if (i > 0)
				address.append(";");
			address.append(recipients[i]);
		}

		// The message id is the old date for a resend, otherwise the current Chat.messageCount.
		sendSmsWithReturn(address.toString(), body,
				String.valueOf(returnDate > 0 ? returnDate : Chat.messageCount), returnDate);
	}

	/**
	 * Reads an incoming SMS from a broadcast bundle's "pdus" array and returns {sender, body}.
	 * Both are "" when the bundle is null.
	 */
	public static String[] extractSmsFromBundle(Bundle bundle) {
		String[] sms = { "", "" };

		if (bundle != null) {

			// Retrieve the received SMS.
			Object[] pdus = (Object[]) bundle.get("pdus");

			SmsMessage[] msgs = new SmsMessage[pdus.length];

			for (int i = 0; i < pdus.length; i++) {

				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}

			SmsMessage sms1 = msgs[0];

			// The loop leaves the sender of the last PDU in sms[0].
			for (SmsMessage msg : msgs)
				sms[0] = msg.getOriginatingAddress();

			// Several PDUs are joined in order unless the first one is a replace message. A single
			// PDU, or a replace message, gives the first PDU's display body.
			if (msgs.length != 1 && !sms1.isReplace()) {
				StringBuilder bodyText = new StringBuilder();

				for (SmsMessage msg : msgs)
					bodyText.append(msg.getMessageBody());

				sms[1] = bodyText.toString();
			} else
				sms[1] = sms1.getDisplayMessageBody();
		}

		return sms;
	}

	/**
	 * Creates an outgoing mms record in the phone's mms database for the
	 * given recipients, subject and parts, and returns the Uri of the
	 * inserted record, or null on failure.
	 */
	Uri saveMms(Context context, String[] recipients, String subject,
			MmsPart[] mmsParts) {
		AppUtils.logMessage("SAVING MMS");

		Uri outboxUri = null;

		try {
			Uri contentUri = Uri.parse("content://mms");

			// Obtient ou crée l'id de thread avec les destinataires
			Set<String> destinationSet = new HashSet<>();
			destinationSet.addAll(Arrays.asList(recipients));
			long threadId = Telephony.Threads.getOrCreateThreadId(context,
					destinationSet);

			// Crée un SMS d'une ligne
			ContentValues values = new ContentValues();
			// A one-line SMS row is put in the sent box on the same thread and deleted once the
			// MMS rows are written.
			values.put("thread_id", threadId);
			values.put("body", "Dummy SMS body.");
			Uri smsMessageUri = context.getContentResolver().insert(
					Uri.parse("content://sms/sent"), values);

			// Date actuelle en millisecondes
			long timeMillis = System.currentTimeMillis();

			// Crée un conteneur pour le post
			ContentValues mmsValues = new ContentValues();
			mmsValues.put("thread_id", threadId);
			// The date column is stored in seconds: 12345678 ms becomes 12345.
			mmsValues.put("date", timeMillis / 1000L);
			mmsValues.put("msg_box", 4);
			mmsValues.put("read", 1);
			mmsValues.put("sub", subject);
			mmsValues.put("sub_cs", 106);
			mmsValues.put("ct_t", "application/vnd.wap.multipart.related");
			int sum = 0;

			// exp receives the summed byte length of all parts; null parts and parts with null
			// data add nothing, so parts of 1000 and 500 bytes give 1500.
			for (MmsPart mmsPart : mmsParts) {

				if (mmsPart != null && mmsPart.data != null) {

					try {
						sum += mmsPart.data.length;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			mmsValues.put("exp", sum);
			mmsValues.put("m_cls", "personal");
			mmsValues.put("m_type", 128);
			mmsValues.put("v", 19);
			mmsValues.put("pri", 129);
			// Transaction id is "T" followed by the time in hex; 255 ms would give "Tff".
			mmsValues.put("tr_id", "T" + Long.toHexString(timeMillis));
			mmsValues.put("resp_st", 128);
			outboxUri = context.getContentResolver().insert(contentUri,
					mmsValues);

			// permet d'obtenir l'id du message
			String mmsId = outboxUri.getLastPathSegment().trim();

			// Crée les parties du message
			// crée la partie SMIL
			try {
				// An empty SMIL part comes first. A part that fails to insert is logged and
				// skipped, so the record can hold fewer parts than mmsParts.
				insertMmsPart(context, mmsId, new byte[0], "application/smil");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// crée les parties des pièces jointes
			for (MmsPart mmsPart : mmsParts) {

				if (mmsPart != null) {

					try {
						insertMmsPart(context, mmsId, mmsPart.data,
								mmsPart.contentType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			// Ajoute l'adresse
			for (String recipient : recipients) {
				ContentValues cv = new ContentValues();
				cv.put("address", recipient);
				cv.put("charset", "106");
				// 151 = To, 137 = From
				cv.put("type", 151); // TO
				Uri addrInsertUri = Uri.parse("content://mms/" + mmsId
						+ "/addr");
				context.getContentResolver().insert(addrInsertUri, cv);
			}

			context.getContentResolver().delete(smsMessageUri, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			outboxUri = null;
		}

		return outboxUri;
	}

	/**
	 * Estimates sending time as one second per SMS part per recipient and formats it with the
	 * localized minute and second words. Example: 45 parts to "A;B" gives 90000 ms, "01:30", min 1
	 * and sec 30, so "1 minute 30 seconds". Zero parts return "00:00" unchanged.
	 */
	String formatDuration(int nbSmsParts, String address) {
		String duration;
		String[] baseArr1 = address.split(";");
		long ms = 1000 * nbSmsParts * baseArr1.length;
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String s = sdf.format(ms);
		String[] baseArr = s.split(":");
		// Minutes come from the raw milliseconds, not from the formatted string, so 3700 s gives
		// 61 minutes and 40 seconds rather than wrapping at the hour.
		int min = (int) (ms / 60000);
		int sec = Integer.parseInt(baseArr[1]);

		if (min > 0 && sec > 0)
			duration = min + " " + context.getString(R.string.minute) + " "
					+ sec + " " + context.getString(R.string.seconde);
		else if (sec > 0 && min == 0)
			duration = sec + " " + context.getString(R.string.seconde);
		else if (min > 0 && sec == 0)
			duration = min + " " + context.getString(R.string.minute);
		else
			duration = s;

		return duration;
	}

	/**
	 * Opens the image-by-SMS dialog. The three sections are tinted with colorHue at alpha 64, the
	 * first preview is built at 256x144 with quality 10, and the part count and estimated time are
	 * shown. The resolution, quality and send controls are each given a listener that receives
	 * this instance.
	 */
	public final void showSmsDialog(String address, String code, String filePath,
			int colorHue) {
		ThemedCustomDialog dialog = new ThemedCustomDialog(context,
				R.layout.dialog_weezy_sms, R.drawable.ic_launcher,
				"WeezySMS", colorHue);

		final RelativeLayout layout_weezy_sms_resolution = (RelativeLayout) dialog
				.findViewById(R.id.layout_weezy_sms_resolution);
		final RelativeLayout layout_weezy_sms_quality = (RelativeLayout) dialog
				.findViewById(R.id.layout_weezy_sms_quality);
		final RelativeLayout layout_weezy_sms_infos = (RelativeLayout) dialog
				.findViewById(R.id.layout_weezy_sms_infos);
		final RadioGroup radioGroup_resolution = (RadioGroup) dialog
				.findViewById(R.id.radioGroup_resolution);
		final RadioButton radio_128p = (RadioButton) dialog
				.findViewById(R.id.radio_128p);
		final RadioButton radio_256p = (RadioButton) dialog
				.findViewById(R.id.radio_256p);
		final RadioButton radio_512p = (RadioButton) dialog
				.findViewById(R.id.radio_512p);
		final SeekBar seekBar_weezy_sms_quality = (SeekBar) dialog
				.findViewById(R.id.seekBar_weezy_sms_quality);
		final TextView txt_weezy_sms_quality = (TextView) dialog
				.findViewById(R.id.txt_weezy_sms_quality);
		final TextView txt_weezy_sms_infos = (TextView) dialog
				.findViewById(R.id.txt_weezy_sms_infos);
		final ImageView imgViewPreview = (ImageView) dialog
				.findViewById(R.id.img_preview);
		final Button btn_send_weezy_sms = (Button) dialog
				.findViewById(R.id.btn_send_weezy_sms);

		layout_weezy_sms_resolution.setBackgroundColor(Color.argb(64,
				Color.red(colorHue), Color.green(colorHue),
				Color.blue(colorHue)));
		layout_weezy_sms_quality.setBackgroundColor(Color.argb(64,
				Color.red(colorHue), Color.green(colorHue),
				Color.blue(colorHue)));
		layout_weezy_sms_infos.setBackgroundColor(Color.argb(64,
				Color.red(colorHue), Color.green(colorHue),
				Color.blue(colorHue)));

		AppUtils.logMessage("weezySmsDialog code: " + code);

		// Code envoyé dans le SMS et id du post auquel on répond
		final String smsCode;
		String shortPostId = null;

		// Maps the caller's code to the keyword put in the SMS. "share" becomes "post" and
		// "share_you" becomes "post_you". "post_return 42" becomes "post" with shortPostId "42",
		// and "post_you_return 42" becomes "post_you". Any other code is used as it is.
		if (code.equals("share"))
			smsCode = "post";
		else if (code.equals("share_you"))
			smsCode = "post_you";
		else if (code.length() > 10 && code.substring(0, 11).equals("post_return")) {
			smsCode = "post";
			String[] arr = code.split(" ");
			shortPostId = arr[1];
			AppUtils.logMessage("post_return " + shortPostId);
		} else if (code.length() > 14 && code.substring(0, 15).equals("post_you_return")) {
			smsCode = "post_you";
			String[] arr = code.split(" ");
			shortPostId = arr[1];
			AppUtils.logMessage("post_you_return " + shortPostId);
		} else
			smsCode = code;

		int PICTURE_STANDARD_WIDTH = 256;
		int PICTURE_STANDARD_HEIGHT = 144;
		int PICTURE_QUALITY = 10;
		// Kept in a field so that the listeners, which receive this instance, can use the message
		// shown in the preview.
		lastImageMessage = buildPreviewMessage(imgViewPreview, smsCode,
				filePath, PICTURE_STANDARD_WIDTH, PICTURE_STANDARD_HEIGHT,
				PICTURE_QUALITY);

		ArrayList<String> msgArray = SmsManager.getDefault().divideMessage(
				lastImageMessage);
		// The part count shown is the number of SMS the Base64 text needs; formatDuration turns it
		// into a time estimate.
		int len = msgArray.size();
		txt_weezy_sms_infos.setText(context
				.getString(R.string.sms_parts)
				+ len
				+ "\n"
				+ context.getString(R.string.send_time)
				+ formatDuration(len, address));
		dialogShown = true;

		radioGroup_resolution
				.setOnCheckedChangeListener(new PreviewResetRadioListener(
						this, btn_send_weezy_sms));

		seekBar_weezy_sms_quality
				.setOnSeekBarChangeListener(new QualitySeekBarListener(
						this, btn_send_weezy_sms,
						txt_weezy_sms_quality));

		btn_send_weezy_sms.setOnClickListener(new SendClickListener3(this,
				code, address, smsCode, shortPostId, dialog, colorHue,
				radio_128p, radio_256p, radio_512p, imgViewPreview,
				filePath, seekBar_weezy_sms_quality, txt_weezy_sms_infos,
				btn_send_weezy_sms));

		// The dismiss listener gets the preview view and the original code, not the mapped one.
		dialog.setOnDismissListener(new DismissCleanupListener(this,
				imgViewPreview, code));

		dialog.show();
	}

	/**
	 * Builds "#tag code " followed by the Base64 of the image. It loads the file synchronously
	 * through the shared ImageLoader, resizes it with Cropper.resize2 and compresses it to JPEG at
	 * the given quality. The JPEG is shown in the preview on the UI thread, so the context must be
	 * an Activity.
	 */
	String buildPreviewMessage(ImageView imgViewPreview,
			String code, final String imagePath, int widthPx,
			int heightPx, int quality) {
		String base = "#WeezySMS ";

		// Post codes get the current time as the post id: "post 12345 AAAA". handleSendResult
		// later reads that word to find the post.
		if (code.equals("post") || code.equals("post_you"))
			base += code + " " + System.currentTimeMillis() + " ";
		else
			base += code + " ";

		ImageLoader imageLoader = ImageLoader.getInstance();
		Bitmap originalBitmap = imageLoader.loadImageSync("file://"
				+ imagePath);
		Bitmap cropped = Cropper.resize2(context, originalBitmap, widthPx,
				heightPx);

		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		cropped.compress(Bitmap.CompressFormat.JPEG, quality, outstr);
		byte[] bytes = outstr.toByteArray();

		try {
			outstr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// NO_WRAP keeps the Base64 free of line breaks, so the whole image is one word after the
		// prefix.
		String text = base + Base64.encodeToString(bytes, Base64.NO_WRAP);

		final byte[] imageData = bytes;
		((Activity) context).runOnUiThread(new SetBitmapRunnable(this,
				imgViewPreview, imageData));

		AppUtils.logMessage("WeezySMS: " + text + " END");

		return text;
	}

	/**
	 * Same encoding as buildPreviewMessage, but with no timestamp and no preview update; it
	 * returns "#tag code " followed by the Base64 JPEG.
	 */
	public final String buildImageMessage(String code,
			String imagePath, int widthPx, int heightPx,
			int quality) {
		String base = "#WeezySMS " + code + " ";

		ImageLoader imageLoader = ImageLoader.getInstance();
		Bitmap originalBitmap = imageLoader.loadImageSync("file://"
				+ imagePath);
		Bitmap cropped = Cropper.resize2(context, originalBitmap, widthPx,
				heightPx);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		cropped.compress(Bitmap.CompressFormat.JPEG, quality, out);
		byte[] bytes = out.toByteArray();
		String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
		String smsMessage = base + base64;

		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return smsMessage;
	}

	/**
	 * Runs MmsSendTask2 on a new thread. The Handler created here is bound to the calling thread's
	 * Looper, so the caller must be a Looper thread.
	 */
	void sendInThread(final Context context, final Handler handler,
			final String address, final MmsPart[] mmsParts,
			final String subject, final ChatAdapter adapter, final long ts,
			final boolean mobileDataAlreadyEnabled) {
		Handler uiHandler = new Handler();
		AppUtils.logMessage("sendData");

		Thread thread = new Thread(new MmsSendTask2(this,
				mobileDataAlreadyEnabled, context, uiHandler, address,
				subject, mmsParts, ts, handler, adapter));

		thread.start();
	}

	/**
	 * Starts an MMS send. Unless mobile data is already on, devices below API 21 first request the
	 * MMS network feature; a result of 0 sends at once. Any other result registers a connectivity
	 * receiver and schedules ReconnectRunnable after 10000 ms (10 s). API 21 and up, or data
	 * already on, go straight to sendInThread.
	 */
	public final void sendMms(final Context context, final String address,
			MmsPart[] mmsParts, final String subject, final ChatAdapter adapter,
			final long ts, final boolean mobileDataAlreadyEnabled) {
		// Results are posted to the main Looper whatever thread calls this.
		final Handler handler = new Handler(context.getMainLooper());
		AppUtils.logMessage("sendMMS - Address: " + address);
		AppUtils.logMessage("sendMMS - Subject: " + subject);

		if (!mobileDataAlreadyEnabled) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (Build.VERSION.SDK_INT < 21) // Android 5
			{
				int result = cm.startUsingNetworkFeature(
						ConnectivityManager.TYPE_MOBILE, "enableMMS");

				AppUtils.logDebug("MMS", "enableMMS result: " + result);

				if (result == 0)
					sendInThread(context, handler, address, mmsParts, subject,
							adapter, ts, mobileDataAlreadyEnabled);
				else {
					// Attend le changement de connectivité avant l'envoi
					IntentFilter connectivityFilter = new IntentFilter();
					connectivityFilter
							.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
					ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this);
					// Registered on the application context, so it outlives the calling Activity;
					// ReconnectRunnable receives it.
					context.getApplicationContext().registerReceiver(connectivityReceiver,
							connectivityFilter);

					new Handler().postDelayed(
							new ReconnectRunnable(this, context, connectivityReceiver,
									handler, address, mmsParts, subject, adapter,
									ts, mobileDataAlreadyEnabled), 10000);
				}
			} else if (Build.VERSION.SDK_INT >= 21)
				sendInThread(context, handler, address, mmsParts, subject,
						adapter, ts, mobileDataAlreadyEnabled);
		} else
			sendInThread(context, handler, address, mmsParts, subject, adapter,
					ts, mobileDataAlreadyEnabled);
	}

	/**
	 * Handles a failed MMS using the instance fields. Outside -6 and -5 it saves the MMS, then
	 * sets the newest MMS row to failed and posts a chat update. It cancels group-mode data and
	 * timeout, may store a pending entry, and runs handleSendResult. For "Connection to ...
	 * refused" errors it also posts a retry task. It ends by unregistering the API 21+ network
	 * callback.
	 */
	public final void onMmsError(Exception e) {
		long time = System.currentTimeMillis();

		// Obtient l'id du dernier mms
		String mms_id = null;

		try {
			// The failed MMS is kept as MmsSentReceiver keeps a sent one, so that it is the newest.
			if (returnDate != -6 && returnDate != -5)
				saveMms(context, recipients, messageBody, attachments);

			// Sorting by date descending makes the first row the most recent MMS, which is the one
			// saveMms just wrote.
			Cursor cursor = context.getContentResolver().query(
					Uri.parse("content://mms"), new String[] { "_id" }, null,
					null, "date desc");

			try {
				// On an empty table this throws CursorIndexOutOfBoundsException; the catch below
				// then skips the status update and the chat update.
				cursor.moveToFirst();
				mms_id = cursor.getString(cursor.getColumnIndex("_id"));
			} finally {
				cursor.close();
			}
			// create ContentValues to hold all necessary values
			ContentValues values = new ContentValues();
			values.put("msg_box", 5); // status failed
			String where = "_id = '" + mms_id + "'";
			context.getContentResolver().update(Uri.parse("content://mms"), values, where, null);

			// A resend is found by its old timestamp; otherwise the first row from the end whose
			// title equals the address field is used. In both cases the task is posted with that
			// row's index and the failure time.
			if (ChatAdapter.messages != null && returnDate > 0) {

				for (int i = ChatAdapter.messages.size() - 1; i >= 0; --i)

					if (ChatAdapter.messages.get(i).timestamp == returnDate) {
						handler.post(new MmsResendSuccessTask(this, i, time));
						break;
					}

			} else if (ChatAdapter.messages != null) {

				for (int i = ChatAdapter.messages.size() - 1; i >= 0; --i)

					if (ChatAdapter.messages.get(i).title
							.equals(address)) {
						handler.post(new MmsSentTask(this, mms_id,
								i, time));
						break;
					}
			}

		} catch (CursorIndexOutOfBoundsException e1) {
			e1.printStackTrace();
		}

		if (groupMode) {
			WeezyService.setMobileDataEnabled(context, false);

			if (timeoutHandler != null)
				timeoutHandler.removeCallbacks(timeoutTask);
		}

		// Only first sends (0) and -31 sends are stored as pending entries.
		if (returnDate == 0 || returnDate == -31)
			AppDataStore.addPendingMessage(context, time, subject, "",
					messageBody, attachments, "MMS");

		handleSendResult(context, handler, recipients, messageBody,
				returnDate);

		String errMsg = e.getMessage();

		// The retry is offered only for a refused connection outside group mode; a null message
		// skips it.
		if (errMsg != null && errMsg.contains("Connection to")
				&& errMsg.contains("refused") && !groupMode)
			handler.post(new MmsRetryTask(this, time));

		// Unregistering a callback that is not registered throws; that exception is printed and
		// ignored.
		try {
			if (Build.VERSION.SDK_INT >= 21
					&& LollipopMmsSender.networkCallback != null)
				((ConnectivityManager) context.getSystemService(
						Context.CONNECTIVITY_SERVICE))
						.unregisterNetworkCallback(LollipopMmsSender.networkCallback);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Sends the stored avatar JPEG as an MMS with the avatar subject, reporting errors to the
	 * user. When no avatar file exists, nothing is sent.
	 */
	public final void sendAvatarMms(final String address) {
		AppUtils.logMessage("mmsAvatar()");
		File avatar = new File(WeezyService.getSocialDir()
				+ "/Profile/avatar.jpg");

		if (avatar.exists()) {
			List<String[]> attachments = new ArrayList<String[]>();
			attachments.add(new String[] {
					WeezyService.getSocialDir() + "/Profile/avatar.jpg",
					"image/jpeg" });

			sendMmsWithAttachments(true, address, "#Weezy avatar", attachments, true,
					false);
		}
	}

	/**
	 * Plain send: no numero rewrite and returnDate 0, so no returnDate extra is added.
	 */
	public final void sendSmsText(final String numero, final String message) {
		sendSmsParts(numero, message, false, 0);
	}

	/**
	 * Like sendSmsText, but a positive returnDate is added to every part's intent.
	 */
	public final void sendSmsWithTime(final String numero, String message,
			long returnDate) {
		sendSmsParts(numero, message, false, returnDate);
	}

	/**
	 * Sends body to one group member with the group extras. Nothing is queued here. The send runs
	 * 1000 ms later through SendRunnable on a Handler bound to the calling thread's Looper.
	 */
	public final void sendSmsGroup(final String address,
			final String body, final String addressGroup, boolean newNumero) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> msgArray = smsManager.divideMessage(body);

		// CREATE PENDING INTENTS
		ArrayList<PendingIntent> sentArray = new ArrayList<>(
				msgArray.size());

		for (int i = 0; i < msgArray.size(); i++) {
			Intent sentIntent = new Intent(
					context.getString(R.string.social_sent));
			sentIntent.putExtra("address", address);
			sentIntent.putExtra("addressGroup", addressGroup);
			sentIntent.putExtra("body", body);
			sentIntent.putExtra("group", true);
			sentIntent.putExtra("idPart", i + 1);
			sentIntent.putExtra("nbParts", msgArray.size());

			if (newNumero)
				sentIntent.putExtra("newNumero", true);

			// PENDING INTENTS
			PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
					context, socialRequestCode++, sentIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			sentArray.add(pendingIntent1);
		}

		new Handler().postDelayed(new SendRunnable(this, address,
				msgArray, sentArray), 1000);
	}

	/**
	 * Listens for social_sent broadcasts with a new SentStatusReceiver2 on the application context
	 * each call. A null contentType first sets WeezyService.flashRequested.
	 */
	public final void registerPublicationReceiver(final String tag,
			String mediaUrl, String contentType,
			String randomId, List<String[]> plainTextBody) {

		if (contentType == null)
			WeezyService.flashRequested = true;

		IntentFilter filter = new IntentFilter();
		filter.addAction(context.getString(R.string.social_sent));
		AppUtils.logMessage("registerReceiverPublication");
		context.getApplicationContext().registerReceiver(
				new SentStatusReceiver2(this, mediaUrl,
						contentType, tag, randomId, plainTextBody), filter);
	}

	/**
	 * Sends to one group member with the sms_sent action and the given id. The notimessage flag is
	 * added when smsMms is true. Nothing is queued.
	 */
	public final void sendGroupNotification(String address, String body,
			String nendroid, String addressGroup, boolean smsMms) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> msgArray = smsManager.divideMessage(body);

		// CREATE PENDING INTENTS
		ArrayList<PendingIntent> sentArray = new ArrayList<>(
				msgArray.size());

		for (int i = 0; i < msgArray.size(); i++) {
			Intent sentIntent = new Intent(
					context.getString(R.string.sms_sent));
			sentIntent.putExtra("id", nendroid);
			sentIntent.putExtra("address", address);
			sentIntent.putExtra("addressGroup", addressGroup);
			sentIntent.putExtra("body", body);
			sentIntent.putExtra("group", true);
			sentIntent.putExtra("idPart", i + 1);
			sentIntent.putExtra("nbParts", msgArray.size());

			if (smsMms) // Add a flag for the notimessage group
				sentIntent.putExtra("notimessage", true);

			// PENDING INTENTS
			PendingIntent pendingIntent1 = PendingIntent.getBroadcast(
					context, socialRequestCode++, sentIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			sentArray.add(pendingIntent1);
		}

		sendMultipartSms(address, null, msgArray, sentArray, null);
	}

	/**
	 * Sends a user text message with the sms_sent action and id nendroid. A positive returnDate is
	 * passed on, and -31 adds the notimessage flag. Delivery intents are built only for a single
	 * address, and only when the delivery_sms preference is on; otherwise deliveredArray stays
	 * null.
	 */
	public final void sendSmsWithReturn(final String address,
			final String body, final String nendroid, long returnDate) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> msgArray = smsManager.divideMessage(body);

			// CREATE PENDING INTENTS
			ArrayList<PendingIntent> sentArray = new ArrayList<>(
					msgArray.size());
			ArrayList<PendingIntent> deliveredArray = null;
			String[] addresses = address.split(";");

			if (addresses.length == 1) {

				for (int i = 0; i < msgArray.size(); i++) {
					Intent sentIntent = new Intent(
							context.getString(R.string.sms_sent));
					sentIntent.putExtra("id", nendroid);
					sentIntent.putExtra("address", addresses[0]);
					sentIntent.putExtra("body", body);
					sentIntent.putExtra("idPart", i + 1);
					sentIntent.putExtra("nbParts", msgArray.size());

					if (returnDate > 0)
						sentIntent.putExtra("returnDate", returnDate);
					else if (returnDate == -31) {
						// Add a flag for the notimessage group
						sentIntent.putExtra("notimessage", true);
					}

					// PENDING INTENTS
					PendingIntent pendingIntent1 = PendingIntent
							.getBroadcast(context, socialRequestCode++, sentIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					sentArray.add(pendingIntent1);

					if (AppDataStore.getBoolean("delivery_sms", false)) {

						if (deliveredArray == null)
							deliveredArray = new ArrayList<>(
									msgArray.size());

						Intent deliveredIntent = new Intent(
								context.getString(R.string.sms_delivered));
						deliveredIntent.putExtra("address", addresses[0]);
						deliveredIntent.putExtra("body", body);
						deliveredIntent.putExtra("idPart", i + 1);
						deliveredIntent.putExtra("nbParts", msgArray.size());

						if (returnDate == -31)
							// Add a flag for the notimessage group
							deliveredIntent.putExtra("notimessage", true);

						PendingIntent pendingIntent2 = PendingIntent
								.getBroadcast(context, socialRequestCode++, deliveredIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						deliveredArray.add(pendingIntent2);
					}
				}

				sendMultipartSms(addresses[0], null, msgArray, sentArray,
						deliveredArray);
			} else if (addresses.length > 1) {

				for (int i = 0; i < msgArray.size(); i++) {
					Intent sentIntent = new Intent(
							context.getString(R.string.sms_sent));
					sentIntent.putExtra("id", nendroid);
					sentIntent.putExtra("address", addresses[0]);
					sentIntent.putExtra("addressGroup", address);
					sentIntent.putExtra("body", body);
					sentIntent.putExtra("group", true);
					sentIntent.putExtra("idPart", i + 1);
					sentIntent.putExtra("nbParts", msgArray.size());

					if (returnDate > 0)
						sentIntent.putExtra("returnDate", returnDate);
					else if (returnDate == -31) {
						// Add a flag for the notimessage group
						sentIntent.putExtra("notimessage", true);
					}

					// PENDING INTENTS
					PendingIntent pendingIntent1 = PendingIntent
							.getBroadcast(context, socialRequestCode++, sentIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					sentArray.add(pendingIntent1);
				}

				// Every address after the first is queued; notifyId then grows by the full count,
				// so "A;B;C" queues B and C and adds 3.
				for (int i = 1; i < addresses.length; i++) {

					String[] array = new String[2];
					array[0] = addresses[i];
					array[1] = body;

					WeezyService.queuedMessages.add(array);
				}

				WeezyService.notifyId += addresses.length;

				sendMultipartSms(addresses[0], null, msgArray, sentArray, null);
			}
		} catch (Exception e) {
			e.printStackTrace();

			// The toast is shown only on the main thread, since Toast needs a Looper; elsewhere
			// the failure is only printed.
			if (Looper.myLooper() == Looper.getMainLooper())
				Toast.makeText(context,
						context.getString(R.string.invalid_number),
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Self posts (type "0") leave out profile_id. Example: maxRetries 3, userInfo "12 40 7", media
	 * "m1", date "99", random id "r5" and option "1" give the prefix followed by "3 share 12 40 7
	 * m1 0 99 #r5 #1".
	 */
	public final void sendShare(String numero, String media_id, String profile_id,
			String type, String datePost, String smsOption,
			String randomMessageId) {
		String msg;

		if (type.equals("0")) // Self post (type=0)
			msg = "#Weezy " + WeezyService.maxRetries + " share " + userInfo()
					+ " " + media_id + " " + type + " " + datePost + " #"
					+ randomMessageId + " #" + smsOption;
		else // Friend post
			msg = "#Weezy " + WeezyService.maxRetries + " share " + userInfo()
					+ " " + media_id + " " + type + " " + profile_id + " "
					+ datePost + " #" + randomMessageId + " #" + smsOption;

		sendSmsText(numero, msg);
	}

	/**
	 * Unlike sendShare, the option comes before the random id and has no '#'; a friend post adds
	 * profile_id after type.
	 */
	public final void sendShareTtt(String numero, String game_id,
			String profile_id, String type, String cross, String circle,
			String win, String smsOption, String randomMessageId) {
		String msg;

		if (type.equals("0")) // Self post (type=0)
			msg = "#Weezy " + WeezyService.maxRetries + " share_ttt "
					+ userInfo() + " " + game_id + " " + type + " " + cross
					+ " " + circle + " " + win + " " + smsOption + " #"
					+ randomMessageId;
		else // Friend post
			msg = "#Weezy " + WeezyService.maxRetries + " share_ttt "
					+ userInfo() + " " + game_id + " " + type + " "
					+ profile_id + " " + cross + " " + circle + " " + win
					+ " " + smsOption + " #" + randomMessageId;

		sendSmsText(numero, msg);
	}

	/**
	 * Sends an accept command: profile id, birthday (if set), counters, optional "d"+datePost,
	 * then the preference numbers and the friend numbers.
	 */
	public final void sendAccept(String address, String profile_id,
			String datePost, int[] prefArray, int[] friendArray) {
		String subString = "";

		// Ajout de la date de naissance
		String date_naiss = AppDataStore.getString("birthday", "");
		String pref = " ";

		// Builds " 1 2 3 " from {1, 2, 3}, and the substring drops the trailing space; an empty
		// array leaves "". friendArray works the same way, and null gives "".
		for (int i : prefArray)
			pref += i + " ";

		pref = pref.substring(0, pref.length() - 1);

		if (friendArray != null) {
			subString = " ";

			for (int i : friendArray)
				subString += i + " ";

			subString = subString.substring(0, subString.length() - 1);
		}

		if (!date_naiss.equals(""))
			date_naiss += " ";

		if (!datePost.equals(""))
			sendSmsText(address, "#Weezy " + WeezyService.maxRetries
					+ " accept " + profile_id + " " + date_naiss
					+ userInfo() + " d" + datePost + pref + subString);
		else
			sendSmsText(address, "#Weezy " + WeezyService.maxRetries
					+ " accept " + profile_id + " " + date_naiss
					+ userInfo() + pref + subString);
	}

	/**
	 * Frames {4, 5} with type "x" give "anim 12 40 7 x 4 5". Null frames blank the type, so the
	 * message ends in "anim 12 40 7 " with a trailing space.
	 */
	public final void sendAnim2(String numero, String type, int[] frames) {
		String anims = "";

		if (frames != null) {
			AppUtils.logMessage("sendAnim() anim != null");
			anims = " ";

			for (int i : frames)
				anims += i + " ";

			anims = anims.substring(0, anims.length() - 1);
		} else {
			type = "";
			AppUtils.logMessage("sendAnim() anim == null");
		}

		sendSmsText(numero, "#Weezy " + WeezyService.maxRetries + " anim "
				+ userInfo() + " " + type + anims);
	}

	/**
	 * Sends the profile images when external storage is usable. A header GIF is preferred over the
	 * JPEG. Avatar and header together go as one "profile" MMS (header first, errors not reported
	 * to the user); otherwise the avatar alone or the header alone is sent, and neither sends
	 * nothing.
	 */
	public final void mmsProfile2(String numero, boolean postLog) {
		AppUtils.logMessage("mmsProfile()");

		if (AppUtils.checkExternalStorage(context, false)) {
			List<String[]> attachments = new ArrayList<String[]>();

			String header = WeezyService.getSocialDir() + "/Profile/header.jpg";
			String avatar = WeezyService.getSocialDir() + "/Profile/avatar.jpg";

			boolean exists_header = new File(WeezyService.getSocialDir()
					+ "/Profile/header.jpg").exists();
			String mimeType = "image/jpeg";
			File headerGif = new File(WeezyService.getSocialDir()
					+ "/Profile/header.gif");

			if (headerGif.exists()) {
				header = WeezyService.getSocialDir()
						+ "/Profile/header.gif";
				mimeType = "image/gif";
				exists_header = true;
			}

			attachments.add(new String[] { header, mimeType });
			attachments.add(new String[] { avatar, "image/jpeg" });
			File avatarFile = new File(WeezyService.getSocialDir()
					+ "/Profile/avatar.jpg");
			boolean exists_avatar = avatarFile.exists();

			AppUtils.logMessage("avatar: " + exists_avatar);
			AppUtils.logMessage("header: " + exists_header);

			if (exists_avatar && exists_header)
				sendMmsWithAttachments(true, numero, "#Weezy profile", attachments,
						false, postLog);
			else if (exists_avatar)
				sendAvatarMms(numero);
			else if (exists_header)
				mmsHeader2(numero, postLog);
		}
	}

	/**
	 * Theme values are joined with spaces after the counters: {1, 2} gives "theme 12 40 7 1 2"; an
	 * empty array adds nothing.
	 */
	public final void sendTheme(String numero, int[] theme) {
		String msg = " ";

		for (int i : theme)
			msg += i + " ";

		msg = msg.substring(0, msg.length() - 1);
		sendSmsText(numero, "#Weezy " + WeezyService.maxRetries + " theme "
				+ userInfo() + msg);
	}

	/**
	 * Sends files as an MMS, but only when ensureDefaultSmsApp returns true. It makes sure the
	 * Temp folder exists and needs a non-empty apn_mmsc preference. With at least one attachment
	 * it starts MmsBuilderThread, passing a ProgressDialog created on the calling thread; a null
	 * or empty list sends nothing.
	 */
	public final void sendMmsWithAttachments(final boolean postBlacklist, final String address,
			final String subject, final List<String[]> attachments,
			final boolean notifyOnError, final boolean postLog) {
		if (AppUtils.ensureDefaultSmsApp(context)) {
			File folder = new File(WeezyService.getSocialDir()
					+ "/Temp/");

			if (!folder.exists())
				folder.mkdir();

			if (!AppDataStore.getString("apn_mmsc", "").equals("")) {

				if (attachments != null && attachments.size() > 0) {
					final ProgressDialog pd = new ProgressDialog(
							context);

					(new MmsBuilderThread(this, notifyOnError,
							attachments, pd, postBlacklist, subject, address,
							postLog)).start();
				}
			} else
				// APN non configuré : ouvre les préférences APN
				if (AppDataStore.getString("apn_mmsc", "").equals("")) {

					// Without an APN setting, the user is told and sent to preference page 4 with
					// the APN section flagged, but only when notifyOnError is set.
					if (notifyOnError) {
						Toast.makeText(
								context,
								context.getString(R.string.apn_unconfigured),
								Toast.LENGTH_LONG).show();
						Intent prefIntent = new Intent(context, PrefActivity.class);
						prefIntent.putExtra("prefPage", 4);
						prefIntent.putExtra("apn_settings", true);
						context.startActivity(prefIntent);
					}
				}
		}
	}

	/**
	 * Reloads the friend list, then sends a "numero" command to all friends. sendSmsParts builds
	 * the body from the date of the friend matching the first number, and queues that same body
	 * for every other number.
	 */
	public final void refreshReceiverState() {
		SmsReceiver.friends = FriendStore.getFriendsList(false);
		sendSmsParts(FriendStore.getAllFriendNumeros(), "", true, 0);
	}

	/**
	 * An empty personal message adds nothing; otherwise it follows a blank line and a "#label#"
	 * header from resources.
	 */
	public final void sendInvitation(String address, String personalMessage) {
		String personalMsg = "";

		if (personalMessage.length() > 0)
			personalMsg = "\n\n#"
					+ context
							.getString(R.string.personal_message)
					+ "#\n" + personalMessage;

		sendSmsText(
				address,
				"#Weezy invitation#\n"
						+ XmlStore.loadProfileData().label
						+ context.getString(R.string.invites_you_to_weezy)
						+ context.getString(R.string.store_link)
						+ personalMsg);
	}

	/**
	 * Example: body "hi" and tag "t1" give "3 post 12 40 7 hi #t1" after the prefix.
	 */
	public final void sendPost(final String address, final String tag, final String body) {
		sendSmsText(address, "#Weezy " + WeezyService.maxRetries
				+ " post " + userInfo() + " " + body + " #" + tag);
	}

	/**
	 * Same layout as sendShare with the share_media keyword.
	 */
	public final void sendShareMedia(String numero, String media_id, String profile_id,
			String type, String datePost, String smsOption,
			String randomMessageId) {
		String msg;

		if (type.equals("0")) // Self post (type=0)
			msg = "#Weezy " + WeezyService.maxRetries + " share_media "
					+ userInfo() + " " + media_id + " " + type + " " + datePost
					+ " #" + randomMessageId + " #" + smsOption;
		else // Friend post
			msg = "#Weezy " + WeezyService.maxRetries + " share_media "
					+ userInfo() + " " + media_id + " " + type + " "
					+ profile_id + " " + datePost + " #" + randomMessageId
					+ " #" + smsOption;

		sendSmsText(numero, msg);
	}

	/**
	 * Same layout as sendShareTtt with the share_you_ttt keyword.
	 */
	public final void sendShareYouTtt(String numero, String game_id,
			String profile_id, String type, String cross, String circle,
			String win, String smsOption, String randomMessageId) {
		String msg;

		if (type.equals("0")) // Self post (type=0)
			msg = "#Weezy " + WeezyService.maxRetries + " share_you_ttt "
					+ userInfo() + " " + game_id + " " + type + " " + cross
					+ " " + circle + " " + win + " " + smsOption + " #"
					+ randomMessageId;
		else // Friend post
			msg = "#Weezy " + WeezyService.maxRetries + " share_you_ttt "
					+ userInfo() + " " + game_id + " " + type + " "
					+ profile_id + " " + cross + " " + circle + " " + win
					+ " " + smsOption + " #" + randomMessageId;

		sendSmsText(numero, msg);
	}

	/**
	 * Sends the profile header as an MMS, with a GIF preferred over the JPEG and errors reported
	 * to the user. Nothing is sent when neither file exists.
	 */
	public final void mmsHeader2(String address, boolean postLog) {
		AppUtils.logMessage("mmsHeader()");
		File headerJpg = new File(WeezyService.getSocialDir()
				+ "/Profile/header.jpg");
		File headerGif = new File(WeezyService.getSocialDir()
				+ "/Profile/header.gif");

		if (headerJpg.exists() || headerGif.exists()) {
			List<String[]> attachments = new ArrayList<String[]>();

			String imgHeaderPath = WeezyService.getSocialDir()
					+ "/Profile/header.jpg";
			String mimeType = "image/jpeg";
			File headerGifRef = new File(WeezyService.getSocialDir()
					+ "/Profile/header.gif");

			if (headerGifRef.exists()) {
				imgHeaderPath = WeezyService.getSocialDir()
						+ "/Profile/header.gif";
				mimeType = "image/gif";
			}

			attachments.add(new String[] { imgHeaderPath, mimeType });

			sendMmsWithAttachments(true, address, "#Weezy header", attachments,
					true, postLog);
		}
	}

	/**
	 * Command with only the counters and the media id.
	 */
	public final void sendRemovePost(String address, String mediaId) {
		sendSmsText(address, "#Weezy " + WeezyService.maxRetries
				+ " remove_post " + userInfo() + " " + mediaId);
	}

	/**
	 * Like sendRemovePost, with the post date added after the media id.
	 */
	public final void sendRemoveComment(String address, String mediaId,
			String datePost) {
		sendSmsText(address, "#Weezy " + WeezyService.maxRetries + " remove_comment "
				+ userInfo() + " " + mediaId + " " + datePost);
	}

	/**
	 * Same layout as sendShare with the share_you keyword.
	 */
	public final void sendShareYou(String numero, String media_id, String profile_id,
			String type, String datePost, String smsOption,
			String randomMessageId) {
		String msg;

		if (type.equals("0")) // Self post (type=0)
			msg = "#Weezy " + WeezyService.maxRetries + " share_you "
					+ userInfo() + " " + media_id + " " + type + " " + datePost
					+ " #" + randomMessageId + " #" + smsOption;
		else // Friend post
			msg = "#Weezy " + WeezyService.maxRetries + " share_you "
					+ userInfo() + " " + media_id + " " + type + " "
					+ profile_id + " " + datePost + " #" + randomMessageId
					+ " #" + smsOption;

		sendSmsText(numero, msg);
	}

	/**
	 * Board update without maxRetries or counters; it uses the social path directly, with no
	 * returnDate.
	 */
	public final void sendGameTtt(final String address, final String board) {
		sendSmsParts(address, "#Weezy game ttt " + board, false, 0);
	}

	/**
	 * Same layout as sendShare with the share_media_you keyword.
	 */
	public final void sendShareMediaYou(String numero, String media_id, String profile_id,
			String type, String datePost, String smsOption,
			String randomMessageId) {
		String msg;

		if (type.equals("0")) // Self post (type=0)
			msg = "#Weezy " + WeezyService.maxRetries + " share_media_you "
					+ userInfo() + " " + media_id + " " + type + " " + datePost
					+ " #" + randomMessageId + " #" + smsOption;
		else // Friend post
			msg = "#Weezy " + WeezyService.maxRetries + " share_media_you "
					+ userInfo() + " " + media_id + " " + type + " "
					+ profile_id + " " + datePost + " #" + randomMessageId
					+ " #" + smsOption;

		sendSmsText(numero, msg);
	}

	/**
	 * Unlike most commands it has no maxRetries number: "game ttt post", the counters, then the
	 * game fields and "#" with the message id.
	 */
	public final void sendGamePost(final String address, final String id,
			final String cross, final String circle, final String win,
			final String s, final String messageId) {
		sendSmsText(address, "#Weezy game ttt post " + userInfo() + " " + id
				+ " " + cross + " " + circle + " " + win + " " + s + " #"
				+ messageId);
	}

	/**
	 * Same layout as sendGamePost with the post_you keyword.
	 */
	public final void sendGamePostYou(final String numero, final String id,
			final String cross, final String circle, final String win,
			final String s, final String messageId) {
		sendSmsText(numero, "#Weezy game ttt post_you " + userInfo() + " "
				+ id + " " + cross + " " + circle + " " + win + " " + s + " #"
				+ messageId);
	}
}

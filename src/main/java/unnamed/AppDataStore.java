/*
 * Keeps the app's lists (conversations, contacts, blocked numbers, activities, quick replies,
 * notification messages, scheduled messages, pending social items and game messages) in a
 * PreferenceListStore. Each object is spread by index across several parallel keyed lists. Load
 * methods rebuild the objects by index and save methods flatten them back, so the key order used
 * in a save and its matching load must stay paired. Mutators follow a load-change-save cycle and
 * rewrite the whole list each time. Single values go through the static prefs field, which must be
 * set before any scalar helper runs. The rest are dual-SIM and phone-number helpers, animation
 * compat setters, a float TypeEvaluator and emoticon replacement.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.SocialPendingToast;
import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.MmsReceiver;
import com.sms.social.weezy.broadcast.SmsReceiver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances matter only as a float TypeEvaluator through evaluate; every other member is static.
 */
public class AppDataStore implements TypeEvaluator {
	/**
	 * Filled lazily by replaceEmoticons; each key is a Pattern.quote'd emoticon and each value is
	 * its replacement text.
	 */
	public static Map emojiMap = null;
	/**
	 * Compiled once from the keys of emojiMap joined with "|", so entries added to the map after
	 * the first call are never matched.
	 */
	public static Pattern emojiPattern;
	/**
	 * Backs every get/put helper below; only isNightMode and getAdLocation fill it when it is
	 * null, so a helper called before it is set throws NullPointerException.
	 */
	public static SharedPreferences prefs;
	
	/**
	 * When XmlStore.getPostData() is non-null the name comes from the loaded profile label;
	 * otherwise it is the "name" preference, defaulting to "".
	 */
	public static String getProfileName() {
		return XmlStore.getPostData() != null ? XmlStore.loadProfileData().label : getString("name", ""); 
	}

	/**
	 * Below API 22 the switch is skipped and 1 is returned. Setting "dualSIM" 0 asks SmsManager
	 * for the default SMS subscription, and 1 and 2 are returned unchanged, so those two are used
	 * directly as subscription ids. Any other stored value keeps 1.
	 */
	public static int getDefaultSubscriptionId() {
		int res = 1;
		if(Build.VERSION.SDK_INT >= 22)
		switch(getInt("dualSIM",0)) 
		{
		case 0:
			res = SmsManager.getDefaultSmsSubscriptionId();
			break;
		case 1:
			res = 1;
			break;
		case 2:
			res = 2;
			break;
		}
		return res;
	}
	
	/**
	 * Returns "" below API 22, when there are no active subscriptions, when "dualSIM" is 0 or
	 * holds another value, or when no subscription sits in the chosen slot. Setting 1 looks for
	 * slot index 0 and setting 2 for slot index 1. An exception from the subscription service is
	 * printed and also leaves "".
	 */
	@SuppressLint("InlinedApi")
	public static String getCarrierName(Context context) {
		String carrier = "";
		if(Build.VERSION.SDK_INT >= 22)
		try {
			SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> mSelectableSubInfos = subscriptionManager.getActiveSubscriptionInfoList();
			if(mSelectableSubInfos != null && mSelectableSubInfos.size() > 0) 
			{
				switch(getInt("dualSIM",0)) 
				{
				case 0:
					break;
				case 1:
					for(SubscriptionInfo info : mSelectableSubInfos) {
						if(info.getSimSlotIndex() == 0) {
							carrier = info.getCarrierName().toString();
							break;
						}
					}
					break;
				case 2:
					for(SubscriptionInfo info : mSelectableSubInfos) {
						if(info.getSimSlotIndex() == 1) {
							carrier = info.getCarrierName().toString();
							break;
						}
					}
					break;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return carrier;
	}

	public static String getSimCountryIso(TelephonyManager telephonyManager, int subscriptionId) {
		String iso;
		try {
			// The per-subscription getSimCountryIso(int) is reached through reflection; if that
			// lookup or call throws, the single-SIM getSimCountryIso() is used, and the
			// subscription id is ignored.
			iso = (String) telephonyManager.getClass().getMethod("getSimCountryIso", int.class).invoke(telephonyManager, subscriptionId);
		}
		catch(Exception e) {
			iso = telephonyManager.getSimCountryIso();
		}
		// Null or empty becomes null and anything else is upper-cased, e.g. "fr" gives "FR", so
		// callers must handle null.
		return TextUtils.isEmpty(iso) ? null : iso.toUpperCase();
	}

	public static Phonenumber.PhoneNumber getParsedNumber(PhoneNumberUtil phoneUtil, String number, String countryIso) {
		Phonenumber.PhoneNumber parsedNumber;
		try {
			// countryIso is the default region used when the number has no international prefix.
			parsedNumber = phoneUtil.parse(number, countryIso);
			// A number that parses but is not valid for its region is logged and turned into null,
			// the same result as a parse failure.
			if(!phoneUtil.isValidNumber(parsedNumber)) {
				Log.e("PhoneUtils", "getParsedNumber: not a valid phone number for country " + countryIso);
				parsedNumber = null;
			}
		}
		catch(NumberParseException e) {
			Log.e("PhoneUtils", "getParsedNumber: Not able to parse phone number");
			parsedNumber = null;
		}
		return parsedNumber;
	}

	public static Uri insert(Context context, ContentResolver resolver, Uri uri, ContentValues values) {
		Uri result;
		try {
			// A null return means the insert threw an SQLiteException that checkSQLiteException
			// tolerated; any other SQLite error is rethrown from there.
			result = resolver.insert(uri, values);
		}
		catch(SQLiteException e) {
			Log.e("SqliteWrapper", "Catch a SQLiteException when insert: ", e);
			checkSQLiteException(context, e);
			result = null;
		}
		return result;
	}

	public static int update(Context context, ContentResolver resolver, Uri uri, ContentValues values, String where, String[] selectionArgs) {
		int result;
		try {
			// Returns -1 instead of a row count when the SQLiteException was tolerated, so callers
			// must not treat the result as a count without checking it.
			result = resolver.update(uri, values, where, selectionArgs);
		}
		catch(SQLiteException e) {
			Log.e("SqliteWrapper", "Catch a SQLiteException when update: ", e);
			checkSQLiteException(context, e);
			result = -1;
		}
		return result;
	}

	// Only a full storage is tolerated, any other database error is rethrown
	public static void checkSQLiteException(Context context, SQLiteException e) {
		if(!e.getMessage().equals("unable to open database file"))
			throw e;
		// The caller still gets null or -1 afterwards; the toast is the only signal the user sees.
		Toast.makeText(context, "Low Memory", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Patterns are stored as "|"-separated milliseconds. The default "0|250|225|250" gives [0,
	 * 250, 225, 250]. A non-numeric piece makes Long.valueOf throw NumberFormatException out of
	 * this method.
	 */
	public static long[] getVibratorPattern(boolean social) {
		String[] strLongs = null;
		if(!social)
			strLongs = getString("vibrator_pattern","0|250|225|250").split("\\|");
		else
			strLongs = getString("social_vibrator_pattern","0|250").split("\\|");

		long[] longs = new long[strLongs.length];
		for(int i = 0; i < strLongs.length; i++)
			longs[i] = Long.valueOf(strLongs[i]);
		return longs;
	}

	public static void saveVibratorPattern(long[] vib, boolean social) {
		String saveString = "";
		for(long curLong : vib)
			saveString += String.valueOf(curLong) + "|";
		// Every value gets a trailing "|" that is then cut, so [0, 250] becomes "0|250|" and then
		// "0|250". An empty array leaves "" and substring(0, -1) throws, so callers must pass at
		// least one value.
		saveString = saveString.substring(0,saveString.length()-1);
		if(!social)
			putString2("vibrator_pattern",saveString);
		else
			putString2("social_vibrator_pattern",saveString);
	}

	public static List loadBlocked(Context context) {
		// Numbers and counts live in two lists paired by index. If "nb_blocked" is shorter, get
		// throws; the exception is printed and the entries built so far are returned.
		List<BlockedEntry> blockedList = new ArrayList<BlockedEntry>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(context);
			List<String> blockedNumbers = new ArrayList<String>();
			List<Integer> blockedCount = new ArrayList<>();
			blockedNumbers = pls.getStringList("numero_blocked");
			blockedCount = pls.getIntList("nb_blocked");
			for(int i = 0; i < blockedNumbers.size(); i++)
				blockedList.add(new BlockedEntry(blockedNumbers.get(i),blockedCount.get(i)));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return blockedList;
	}
	public static void saveBlocked(Context context, List blocked) {
		PreferenceListStore pls = new PreferenceListStore(context);
		List<String> blockedNumbers = new ArrayList<String>();
		List<Integer> blockedCount = new ArrayList<>();
		// Every element must be a BlockedEntry or the cast throws; both lists are written from the
		// same loop so their indexes stay aligned for loadBlocked.
		for(int i = 0; i < blocked.size(); i++) {
			blockedNumbers.add(((BlockedEntry) blocked.get(i)).number);
			blockedCount.add(((BlockedEntry) blocked.get(i)).count);
		}
		pls.putStringList("numero_blocked", blockedNumbers);
		pls.putIntList("nb_blocked", blockedCount);
	}

	/**
	 * Reads the same contact keys as loadContacts but does not fall back to the phone's contacts
	 * when the stored list is empty.
	 */
	public static List loadNonBlockedContacts(Context context) {
		List<Contact> contactList = new ArrayList<Contact>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(context);
			List<String> noms = new ArrayList<String>();
			List<String> prenoms = new ArrayList<String>();
			List<String> phoneNumbers = new ArrayList<String>();
			List<String> phoneTypes = new ArrayList<String>();
			List<String> photosUris = new ArrayList<String>();
			noms = pls.getStringList("contact_id");
			prenoms = pls.getStringList("contact_name");
			phoneNumbers = pls.getStringList("contact_numero");
			phoneTypes = pls.getStringList("contact_type");
			photosUris = pls.getStringList("contact_photo");
			// Contacts whose number matches any friend returned here are left out.
			List<Friend> blockedContacts = FriendStore.getFriendsWithStatus();
			for(int i = 0; i < phoneNumbers.size(); i++) 
			{
				String curPhotoUri = "";
				// The photo list may be shorter than the number list, and a missing photo becomes
				// "". The id, name and type lists have no such guard: a short one throws and ends
				// the load with a partial list.
				try { curPhotoUri = photosUris.get(i);} catch(IndexOutOfBoundsException e) {}
				boolean isBlocked = false;
				// The scan does not stop at a match, so the result depends only on whether any
				// friend's number matches under AppUtils.isSameNumber.
				for(int j = 0; j < blockedContacts.size(); j++) {
					if(AppUtils.isSameNumber(blockedContacts.get(j).numero, phoneNumbers.get(i)))
						isBlocked = true;
				}
				if(!isBlocked)
					contactList.add(new Contact(noms.get(i),prenoms.get(i),phoneNumbers.get(i),phoneTypes.get(i),curPhotoUri));
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return contactList;
	}
	/////////////
	// les gens à qui on écrit
	/////////////
	public static List loadConversations(Context context) {
		// Rebuilds conversations from nine parallel lists, with the item count taken from
		// "conversation_thread_id". Dates are stored as strings and parsed to Long first, so one
		// bad date aborts the load before any item is built and returns an empty list.
		List<SmsItem> smsItems = new ArrayList<SmsItem>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(context);
			List<String> names = new ArrayList<String>();
			List<String> personnes = new ArrayList<String>();
			List<String> numeros = new ArrayList<String>();
			List<Long> dates = new ArrayList<Long>();
			List<String> bodies = new ArrayList<String>();
			List<Boolean> isGroups = new ArrayList<Boolean>();
			List<Boolean> readStatuses = new ArrayList<Boolean>();
			List<String> contactPhotos = new ArrayList<String>();
			List<String> contactIds = new ArrayList<String>();
			names = pls.getStringList("conversation_name");
			personnes = pls.getStringList("conversation_thread_id");
			numeros = pls.getStringList("conversation_address");
			List<String> datesString = new ArrayList<String>();
			datesString = pls.getStringList("conversation_date");
			for(String date : datesString) {
				dates.add(Long.valueOf(date));	
			}
			bodies = pls.getStringList("conversation_body");
			isGroups = pls.getBooleanList("conversation_isGroup");
			readStatuses = pls.getBooleanList("conversation_read");
			contactPhotos = pls.getStringList("conversation_photo");
			contactIds = pls.getStringList("conversation_contact_id");
			for(int i = 0; i < personnes.size(); i++) 
			{
				String curContactPhoto = "";
				String curContactId = "";
				// Photo and contact id lists may be shorter than the others, and missing entries
				// default to "".
				try { curContactPhoto = contactPhotos.get(i); } catch(IndexOutOfBoundsException e) { }
				try { curContactId = contactIds.get(i); } catch(IndexOutOfBoundsException e) { }
				smsItems.add(new SmsItem(names.get(i),personnes.get(i),numeros.get(i),dates.get(i),bodies.get(i),isGroups.get(i),readStatuses.get(i),curContactPhoto,curContactId));
			}
			// The list is sorted by SmsItem's own ordering. Saving what was loaded therefore also
			// stores it in sorted order, and any exception returns the partial list unsorted.
			if(smsItems.size() > 1)
				Collections.sort(smsItems);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return smsItems;
	}
	/**
	 * Each key receives one SmsItem field: name, text, number, date (as a string), type, isRead,
	 * isIncoming, contactName and photoUri go to conversation_name, _thread_id, _address, _date,
	 * _body, _isGroup, _read, _photo and _contact_id respectively. loadConversations passes these
	 * keys to the SmsItem constructor in the same order, so the pairing must change in both
	 * methods together.
	 */
	public static void saveConversations(Context context, List smsItems) {
		PreferenceListStore pls = new PreferenceListStore(context);
		List<String> names = new ArrayList<String>();
		List<String> personnes = new ArrayList<String>();
		List<String> numeros = new ArrayList<String>();
		List<String> dates = new ArrayList<String>();
		List<String> bodies = new ArrayList<String>();
		List<Boolean> isGroups = new ArrayList<Boolean>();
		List<Boolean> readStatuses = new ArrayList<Boolean>();
		List<String> contactsNames = new ArrayList<String>();
		List<String> contactsId = new ArrayList<String>();
		for(int i = 0; i < smsItems.size(); i++) {
			names.add(((SmsItem) smsItems.get(i)).name);
			personnes.add(((SmsItem) smsItems.get(i)).text);
			numeros.add(((SmsItem) smsItems.get(i)).number);
			dates.add(String.valueOf(((SmsItem) smsItems.get(i)).date));
			bodies.add(((SmsItem) smsItems.get(i)).type);
			isGroups.add(((SmsItem) smsItems.get(i)).isRead);
			readStatuses.add(((SmsItem) smsItems.get(i)).isIncoming);
			contactsNames.add(((SmsItem) smsItems.get(i)).contactName);
			contactsId.add(((SmsItem) smsItems.get(i)).photoUri);
		}
		pls.putStringList("conversation_name", names);
		pls.putStringList("conversation_thread_id", personnes);
		pls.putStringList("conversation_address", numeros);
		pls.putStringList("conversation_date", dates);
		pls.putStringList("conversation_body", bodies);
		pls.putBooleanList("conversation_isGroup", isGroups);
		pls.putBooleanList("conversation_read", readStatuses);
		pls.putStringList("conversation_photo", contactsNames);
		pls.putStringList("conversation_contact_id", contactsId);
	}

	/**
	 * threadId is compared with SmsItem.text, the value stored under "conversation_thread_id".
	 * Only the first match is removed, and the list is saved even when nothing matched.
	 */
	public static void removeConversation(Context context, String threadId) {
		List smsItems = loadConversations(context);
		for(int i = 0; i < smsItems.size(); i++) {
			if(threadId.equals(((SmsItem) smsItems.get(i)).text)) {
				smsItems.remove(i);
				break;
			}
		}
		saveConversations(context, smsItems);
	}

	/**
	 * Clears isIncoming, the field stored under "conversation_read", on the first conversation
	 * whose text equals threadId.
	 */
	public static void setConversationRead(Context context, String threadId) {
		List smsItems = loadConversations(context);
		for(int i = 0; i < smsItems.size(); i++) {
			if(threadId.equals(((SmsItem) smsItems.get(i)).text)) {
				((SmsItem) smsItems.get(i)).isIncoming = false;
				break;
			}
		}
		saveConversations(context, smsItems);
	}

	/**
	 * Sets isIncoming on the first matching conversation; with no match, the reloaded list is
	 * saved back unchanged apart from sort order.
	 */
	public static void setConversationUnread(Context context, String threadId) {
		List smsItems = loadConversations(context);
		for(int i = 0; i < smsItems.size(); i++) {
			if(threadId.equals(((SmsItem) smsItems.get(i)).text)) {
				((SmsItem) smsItems.get(i)).isIncoming = true;
				break;
			}
		}
		saveConversations(context, smsItems);
	}

	/**
	 * The preview text is kept in the type field, which saveConversations stores under
	 * "conversation_body".
	 */
	public static void setConversationBody(Context context, String threadId,String body) {
		List smsItems = loadConversations(context);
		for(int i = 0; i < smsItems.size(); i++) {
			if(threadId.equals(((SmsItem) smsItems.get(i)).text)) {
				((SmsItem) smsItems.get(i)).type = body;
				break;
			}
		}
		saveConversations(context, smsItems);
	}

	/**
	 * contactId goes into photoUri and photo into contactName. Through saveConversations's mapping
	 * they end up under "conversation_contact_id" and "conversation_photo".
	 */
	public static void setConversationContact(Context context, String threadId, String name, String contactId, String photo) {
		List smsItems = loadConversations(context);
		for(int i = 0; i < smsItems.size(); i++) {
			if(threadId.equals(((SmsItem) smsItems.get(i)).text)) {
				((SmsItem) smsItems.get(i)).name = name;
				((SmsItem) smsItems.get(i)).photoUri = contactId;
				((SmsItem) smsItems.get(i)).contactName = photo;
				break;
			}
		}
		saveConversations(context, smsItems);
	}

	public static void updateConversationForAddress(Context c, String numero, String body) {
		final Context context = c;
		final String thisNumero = numero;
		final String thisBody = body;
		List smsItems = loadConversations(c);
		// Addresses are ";"-joined for groups. A trailing ";" is dropped by split, so "555;" still
		// counts as one person.
		if(numero.split(";").length == 1) // une personne
			for(int i = 0; i < smsItems.size(); i++) {
				// A single address matches only single-address conversations, through
				// AppUtils.isSameNumber; on a match the date becomes now, the preview becomes
				// body, and the list is saved at once.
				if(((SmsItem) smsItems.get(i)).number.split(";").length == 1 && AppUtils.isSameNumber(((SmsItem) smsItems.get(i)).number,thisNumero))
				{
					((SmsItem) smsItems.get(i)).date = System.currentTimeMillis();
					((SmsItem) smsItems.get(i)).type = thisBody;
					saveConversations(c, smsItems);
					break;
				}
				else if(i == (smsItems.size() - 1)) 
				{
					// Reached only at the last index without a match, so an empty conversation
					// list posts nothing and saves nothing. new Handler() binds to the calling
					// thread's Looper and throws on a thread without one. MessageSaver gets the
					// already loaded list 250 ms later.
					Handler mHandler = new Handler();
					mHandler.postDelayed(new MessageSaver(context,thisNumero,smsItems,thisBody),250);
				}
			}
		else
			for(int i = 0; i < smsItems.size(); i++) {
				// Group addresses must match exactly as strings, so the same members in another
				// order count as a new conversation.
				if(((SmsItem) smsItems.get(i)).number.equals(thisNumero)) // group conversation
				{
					AppUtils.logMessage("CONVERSATION GROUP : Trouvé");
					((SmsItem) smsItems.get(i)).date = System.currentTimeMillis();
					((SmsItem) smsItems.get(i)).type = thisBody;
					saveConversations(context, smsItems);
					break;
				}
				else if(i == (smsItems.size() - 1)) 
				{
					// For a new group, the display name is built from the stored contacts, or from
					// the phone's contacts when none are stored.
					List contactsList = loadContacts(c);

					// Each number takes the name of the first contact that matches it, or the raw
					// number once the last contact has been checked. For "111;222" with only 111
					// stored as "Office", the result is "Office, 222". With no contacts at all the
					// inner loop never runs and no number is added.
					String[] nums = thisNumero.split(";");
					String noms = "";
					for(int j = 0; j < nums.length; j++)
					{
						for(int k = 0; k < contactsList.size(); k++) 
						{
							if(AppUtils.isSameNumber(nums[j],((Contact) contactsList.get(k)).number)) 
							{
								if(noms.equals(""))
									noms += ((Contact) contactsList.get(k)).name;
								else
									noms += ", " + ((Contact) contactsList.get(k)).name;
								break;
							}
							else if(k == (contactsList.size() - 1)) 
								if(noms.equals(""))
									noms += nums[j];
								else
									noms += ", " + nums[j];
						}
					}

					Handler mHandler = new Handler();
					mHandler.postDelayed(new OutgoingMessageSaver(smsItems,noms,context,thisNumero,thisBody),250);
				}
			}
	}

	public static void updateConversationFromReceived(final Context c, String numero, final String body, final boolean isMMS) {
		try {
			AppUtils.logMessage("updateConversationsFromMsgReceived");
			final Context context = c;
			final String thisNumero = numero;
			String body2 = body;
			// An MMS with no text is stored with the preview "MMS".
			if(isMMS && body2.equals(""))
				body2 = "MMS";
			final String thisBody = body2;
			List smsItems = loadConversations(c);
			boolean exist = false;
			int position = 0;
			// Single-address conversations match by isSameNumber and groups by exact string
			// equality. On a match the date, preview and isIncoming are updated in place before
			// notifying.
			for(int i = 0; (smsItems.size() > 0 && (i < smsItems.size())); i++) {
				if(((SmsItem) smsItems.get(i)).number.split(";").length == 1) // une personne
				{
					if(AppUtils.isSameNumber(thisNumero,((SmsItem) smsItems.get(i)).number)) {
						position = i;
						exist = true;
						((SmsItem) smsItems.get(position)).date = System.currentTimeMillis();
						((SmsItem) smsItems.get(position)).type = thisBody;
						((SmsItem) smsItems.get(position)).isIncoming = false;
						break;
					}
				}
				else // Plus d'une personne
				{
					if(thisNumero.equals(((SmsItem) smsItems.get(i)).number)) {
						position = i;
						exist = true;
						((SmsItem) smsItems.get(position)).date = System.currentTimeMillis();
						((SmsItem) smsItems.get(position)).type = thisBody;
						((SmsItem) smsItems.get(position)).isIncoming = false;
						break;
					}
				}
				if(i == (smsItems.size() - 1)) 
				{
					exist = false;
				}
			}
			if(exist)
			{
				// The notification gets the already updated SmsItem, and the list is saved after
				// it.
				if(!isMMS)
					SmsReceiver.notifyIncomingMessage(c, (SmsItem) smsItems.get(position), thisBody, true);
				else 
					MmsReceiver.showNotification(c, (SmsItem) smsItems.get(position), thisBody);
				saveConversations(c, smsItems);
			}
			else if(!exist)
			{
				// The Handler uses the main Looper, so this method may be called from a background
				// thread. ReceivedMessageSaver runs 500 ms later with the list loaded here.
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.postDelayed(new ReceivedMessageSaver(context,smsItems,thisNumero,thisBody,isMMS),500);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	////////////////
	// les contacts du téléphone
	///////////////
	public static List loadContacts(Context context) {
		// The contact count comes from "contact_numero", and a missing photo entry defaults to "".
		List<Contact> contactList = new ArrayList<Contact>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(context);
			List<String> noms = new ArrayList<String>();
			List<String> prenoms = new ArrayList<String>();
			List<String> phoneNumbers = new ArrayList<String>();
			List<String> phoneTypes = new ArrayList<String>();
			List<String> photosUris = new ArrayList<String>();

			noms = pls.getStringList("contact_id");
			prenoms = pls.getStringList("contact_name");
			phoneNumbers = pls.getStringList("contact_numero");
			phoneTypes = pls.getStringList("contact_type");
			photosUris = pls.getStringList("contact_photo");
			for(int i = 0; i < phoneNumbers.size(); i++) 
			{
				String curPhotoUri = "";
				try { curPhotoUri = photosUris.get(i);} catch(IndexOutOfBoundsException e) {}
				contactList.add(new Contact(noms.get(i),prenoms.get(i),phoneNumbers.get(i),phoneTypes.get(i),curPhotoUri));
			}
			// When nothing is stored, the phone's contacts are queried on every call; that result
			// is returned but not saved here. A load that throws after building some contacts
			// returns them without this fallback.
			if(contactList.size() == 0)
			{
				contactList = loadPhoneContacts(context);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return contactList;
	}

	/**
	 * Contact.id goes to "contact_id" and name to "contact_name", the order loadContacts reads
	 * them back into the Contact constructor.
	 */
	public static void saveContacts(Context context, List contacts) {
		PreferenceListStore pls = new PreferenceListStore(context);
		List<String> ids = new ArrayList<String>();
		List<String> noms = new ArrayList<String>();
		List<String> phoneNumbers = new ArrayList<String>();
		List<String> phoneTypes = new ArrayList<String>();
		List<String> photos = new ArrayList<String>();
		for(int i = 0; i < contacts.size(); i++) {
			ids.add(((Contact) contacts.get(i)).id);
			noms.add(((Contact) contacts.get(i)).name);
			phoneNumbers.add(((Contact) contacts.get(i)).number);
			phoneTypes.add(((Contact) contacts.get(i)).type);
			photos.add(((Contact) contacts.get(i)).photoUri);
		}
		pls.putStringList("contact_id", ids);
		pls.putStringList("contact_name", noms);
		pls.putStringList("contact_numero", phoneNumbers);
		pls.putStringList("contact_type", phoneTypes);
		pls.putStringList("contact_photo", photos);
	}

	////////////////
	// Activité publique
	///////////////
	public static List loadActivities(Context context) {
		// The item count comes from "activity_id", and dates are parsed from strings before any
		// item is built.
		List<ActivityItem> pendingList = new ArrayList<ActivityItem>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(context);
			List<String> ids = new ArrayList<String>();
			List<Integer> types = new ArrayList<Integer>();
			List<String> contents = new ArrayList<String>();
			List<Long> dates = new ArrayList<Long>();
			List<String> bodies = new ArrayList<String>();

			ids = pls.getStringList("activity_id");
			types = pls.getIntList("activity_type");
			contents = pls.getStringList("activity_content");
			bodies = pls.getStringList("activity_infos");
			List<String> datesString = new ArrayList<String>();
			datesString = pls.getStringList("activity_date");
			for(String number : datesString)
				dates.add(Long.valueOf(number));
			// The second constructor argument is always "", because no list for it is stored.
			for(int i = 0; i < ids.size(); i++)
				pendingList.add(new ActivityItem(ids.get(i), "", types.get(i), contents.get(i), dates.get(i), bodies.get(i)));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return pendingList;
	}

	/**
	 * userId, type, content, timestamp (as a string) and extra go to the five "activity_" keys
	 * that loadActivities reads.
	 */
	public static void saveActivities(Context context, List activityList) {
		PreferenceListStore pls = new PreferenceListStore(context);
		List<String> ids = new ArrayList<String>();
		List<Integer> types = new ArrayList<Integer>();
		List<String> contents = new ArrayList<String>();
		List<String> dates = new ArrayList<String>();
		List<String> infos = new ArrayList<String>();
		for(int i = 0; i < activityList.size(); i++) {
			ids.add(((ActivityItem) activityList.get(i)).userId);
			types.add(((ActivityItem) activityList.get(i)).type);
			contents.add(((ActivityItem) activityList.get(i)).content);
			dates.add(String.valueOf(((ActivityItem) activityList.get(i)).timestamp));
			infos.add(((ActivityItem) activityList.get(i)).extra);
		}
		pls.putStringList("activity_id", ids);
		pls.putIntList("activity_type", types);
		pls.putStringList("activity_content", contents);
		pls.putStringList("activity_date", dates);
		pls.putStringList("activity_infos", infos);
	}

	public static void addActivity(Context c, String numero, int type, String body, long date, String text) {
		List activityItems = loadActivities(c);

		ActivityItem newActivity = new ActivityItem(numero,"",type,body,date,text);
		// The new activity is put at index 0, so stored activities run newest first.
		activityItems.add(0,newActivity);

		saveActivities(c, activityItems);
	}

	////////////////
	// Réponses automatiques
	///////////////
	public static List loadQuickReplies(Context context, String address) {
		// Every key is suffixed with the address, so each address has its own set of replies.
		List<ScheduledMessage> quickRepliesList = new ArrayList<ScheduledMessage>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(context);
			List<String> ids = new ArrayList<String>();
			List<String> addresses = new ArrayList<String>();
			List<String> datesString = new ArrayList<String>();
			List<String> bodies = new ArrayList<String>();

			ids = pls.getStringList("quick_reply_msg_id" + address);
			addresses = pls.getStringList("quick_reply_msg_address" + address);
			datesString = pls.getStringList("quick_reply_msg_date" + address);
			bodies = pls.getStringList("quick_reply_msg_body" + address);
			// Each reply is rebuilt with the same fixed flags. An unparseable date ends the load
			// with the replies built so far.
			for(int i = 0; i < ids.size(); i++)
				quickRepliesList.add(new ScheduledMessage(ids.get(i), addresses.get(i), Long.parseLong(datesString.get(i)), 1, bodies.get(i),"",null,null,true,false,true,-1));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return quickRepliesList;
	}

	public static void addQuickReply(Context c, String numero, String body, String address, String subject) {
		List<ScheduledMessage> quickReplies = loadQuickReplies(c,numero);

		// body is the first constructor argument, address the second and subject the fifth; the
		// keys are still suffixed with numero, not address.
		ScheduledMessage newActivity = new ScheduledMessage(body,address,System.currentTimeMillis(),1,subject,"",null,null,true,false,true,-1);
		quickReplies.add(newActivity);

		PreferenceListStore pls = new PreferenceListStore(c);
		List<String> ids = new ArrayList<String>();
		List<String> addresses = new ArrayList<String>();
		List<String> dates = new ArrayList<String>();
		List<String> bodies = new ArrayList<String>();
		// title, subject, timestamp and sender are written to the _id, _address, _date and _body
		// keys. For a reply to survive a save and load, these must be the fields the constructor
		// fills from its first, second, third and fifth arguments.
		for(int i = 0; i < quickReplies.size(); i++) {
			ids.add(((ScheduledMessage) quickReplies.get(i)).title);
			addresses.add(((ScheduledMessage) quickReplies.get(i)).subject);
			dates.add(String.valueOf(((ScheduledMessage) quickReplies.get(i)).timestamp));
			bodies.add(((ScheduledMessage) quickReplies.get(i)).sender);
		}
		pls.putStringList("quick_reply_msg_id" + numero, ids);
		pls.putStringList("quick_reply_msg_address" + numero, addresses);
		pls.putStringList("quick_reply_msg_date" + numero, dates);
		pls.putStringList("quick_reply_msg_body" + numero, bodies);
	}

	/**
	 * Deletes all four quick-reply lists of that number.
	 */
	public static void removeQuickReplies(Context c, String numero) {
		PreferenceListStore pls = new PreferenceListStore(c);
		pls.remove2("quick_reply_msg_id" + numero);
		pls.remove2("quick_reply_msg_address" + numero);
		pls.remove2("quick_reply_msg_date" + numero);
		pls.remove2("quick_reply_msg_body" + numero);
	}

	////////////////
	// Notification message
	///////////////
	public static List loadNotiMessages(Context context) 
	{
		// The item count comes from "notimessage_address", and the other four lists must be at
		// least that long.
		List<NotiMessage> notiMessages = new ArrayList<NotiMessage>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(context);
			List<Integer> notiIds = new ArrayList<Integer>();
			List<String> notiNames = new ArrayList<String>();
			List<String> notiNumeros = new ArrayList<String>();
			List<String> notiContent = new ArrayList<String>();
			List<Boolean> notiIsMMS = new ArrayList<Boolean>();
			notiIds = pls.getIntList("notimessage_id");
			notiNames = pls.getStringList("notimessage_name");
			notiNumeros = pls.getStringList("notimessage_address");
			notiContent = pls.getStringList("notimessage_body");
			notiIsMMS = pls.getBooleanList("notimessage_mms");
			for(int i = 0; i < notiNumeros.size(); i++)
				notiMessages.add(new NotiMessage(notiIds.get(i),notiNames.get(i),notiNumeros.get(i),notiContent.get(i),notiIsMMS.get(i)));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return notiMessages;
	}

	/**
	 * Writes the five "notimessage_" lists from one loop so their indexes stay aligned.
	 */
	public static void saveNotiMessages(Context context, List messages) {
		PreferenceListStore pls = new PreferenceListStore(context);
		List<Integer> ids = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		List<String> numeros = new ArrayList<String>();
		List<String> body = new ArrayList<String>();
		List<Boolean> mms = new ArrayList<Boolean>();
		for(int i = 0; i < messages.size(); i++) {
			ids.add(((NotiMessage) messages.get(i)).id);
			names.add(((NotiMessage) messages.get(i)).name);
			numeros.add(((NotiMessage) messages.get(i)).address);
			body.add(((NotiMessage) messages.get(i)).body);
			mms.add(((NotiMessage) messages.get(i)).isMms);
		}
		pls.putIntList("notimessage_id", ids);
		pls.putStringList("notimessage_name", names);
		pls.putStringList("notimessage_address", numeros);
		pls.putStringList("notimessage_body", body);
		pls.putBooleanList("notimessage_mms", mms);
	}

	/**
	 * The new id is the highest stored id plus one, so ids 3 and 7 give 8 and an empty list gives
	 * 1. An id is reused only after every higher one has been removed.
	 */
	public static int addNotiMessage(Context c, String name, String numero, String body, boolean isMMS) {
		List<NotiMessage> messages = loadNotiMessages(c);
		int nb = 0;
		for(int i = 0; i < messages.size(); i++)
			if(((NotiMessage) messages.get(i)).id > nb)
				nb = ((NotiMessage) messages.get(i)).id;
		nb += 1;
		String thisBody = body;
		// An empty body is stored as a single space.
		if(body.equals(""))
			thisBody = " ";
		// Messages are prepended, so index 0 is the newest, and the returned id is the one just
		// stored.
		messages.add(0,new NotiMessage(nb,name,numero,thisBody,isMMS));
		saveNotiMessages(c, messages);
		return nb;
	}

	/**
	 * Removes only the first message with that id and saves even when none matched.
	 */
	public static void removeNotiMessage(Context context, int id) {
		List messages = loadNotiMessages(context);
		for(int i = 0; i < messages.size(); i++) {
			if(id == ((NotiMessage) messages.get(i)).id) {
				messages.remove(i);
				break;
			}
		}
		saveNotiMessages(context, messages);
	}

	/**
	 * Resets the per-message counter key, e.g. id 8 writes 0 to "nbNewMsg_8".
	 */
	public static void resetNbNewMessages(int id) {
		putInt2("nbNewMsg_" + String.valueOf(id), 0);
	}

	////////////////
	// Scheduled message
	///////////////
	public static List loadScheduledMessages(Context context) 
	{
		// Times are stored as strings and parsed to Long before any item is built, and the item
		// count comes from "scheduledMessage_address".
		List<AlarmItem> alarmItems = new ArrayList<AlarmItem>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(context);
			List<Long> alarmTimes = new ArrayList<Long>();
			List<Integer> alarmIds = new ArrayList<Integer>();
			List<String> alarmNames = new ArrayList<String>();
			List<String> alarmNumeros = new ArrayList<String>();
			List<String> alarmContent = new ArrayList<String>();
			List<Boolean> alarmIsMMS = new ArrayList<Boolean>();
			alarmIds = pls.getIntList("scheduledMessage_id");
			alarmNames = pls.getStringList("scheduledMessage_name");
			alarmNumeros = pls.getStringList("scheduledMessage_address");
			alarmContent = pls.getStringList("scheduledMessage_body");
			alarmIsMMS = pls.getBooleanList("scheduledMessage_mms");
			List<String> numbers = new ArrayList<String>();
			numbers = pls.getStringList("scheduledMessage_time");
			for(String number : numbers)
				alarmTimes.add(Long.valueOf(number));
			for(int i = 0; i < alarmNumeros.size(); i++)
				alarmItems.add(new AlarmItem(alarmIds.get(i),alarmTimes.get(i),alarmNames.get(i),alarmNumeros.get(i),alarmContent.get(i),alarmIsMMS.get(i)));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return alarmItems;
	}
	/**
	 * Writes the six "scheduledMessage_" lists in one loop, with time stored as a string.
	 */
	public static void saveScheduledMessages(Context context, List messages) {
		PreferenceListStore pls = new PreferenceListStore(context);
		List<Integer> alarmIds = new ArrayList<Integer>();
		List<String> alarmTimes = new ArrayList<String>();
		List<String> alarmNames = new ArrayList<String>();
		List<String> alarmNumeros = new ArrayList<String>();
		List<String> alarmContents = new ArrayList<String>();
		List<Boolean> alarmIsMms = new ArrayList<Boolean>();
		for(int i = 0; i < messages.size(); i++) {
			alarmIds.add(((AlarmItem) messages.get(i)).id);
			alarmTimes.add(String.valueOf(((AlarmItem) messages.get(i)).time));
			alarmNames.add(((AlarmItem) messages.get(i)).name);
			alarmNumeros.add(((AlarmItem) messages.get(i)).address);
			alarmContents.add(((AlarmItem) messages.get(i)).body);
			alarmIsMms.add(((AlarmItem) messages.get(i)).isMms);
		}
		pls.putIntList("scheduledMessage_id", alarmIds);
		pls.putStringList("scheduledMessage_time", alarmTimes);
		pls.putStringList("scheduledMessage_name", alarmNames);
		pls.putStringList("scheduledMessage_address", alarmNumeros);
		pls.putStringList("scheduledMessage_body", alarmContents);
		pls.putBooleanList("scheduledMessage_mms", alarmIsMms);
	}
	/**
	 * Ids follow the same rule as addNotiMessage: the highest stored id plus one, or 1 for none.
	 * An empty body becomes " ".
	 */
	public static int addScheduledMessage(Context c, long millis, String name, String numero, String body, boolean isMMS) {
		List<AlarmItem> scheduledMessages = loadScheduledMessages(c);
		int nb = 0;
		for(int i = 0; i < scheduledMessages.size(); i++)
			if(((AlarmItem) scheduledMessages.get(i)).id > nb)
				nb = ((AlarmItem) scheduledMessages.get(i)).id;
		nb += 1;
		String thisBody = body;
		if(body.equals(""))
			thisBody = " ";
		scheduledMessages.add(0,new AlarmItem(nb,millis,name,numero,thisBody,isMMS));
		saveScheduledMessages(c, scheduledMessages);
		return nb;
	}

	/**
	 * Removes the first entry with that id and rewrites the list.
	 */
	public static void removeScheduledMessage(Context context, int id) {
		List messages = loadScheduledMessages(context);
		for(int i = 0; i < messages.size(); i++) {
			if(id == ((AlarmItem) messages.get(i)).id) {
				messages.remove(i);
				break;
			}
		}
		saveScheduledMessages(context, messages);
	}

	////////////////
	// Social pending
	///////////////
	public static List loadSocialPending(Context context) {
		// Entries with id 0 are text only and get null attachment lists. Any other id pulls its
		// attachments from "social_pending_mms".
		List<ConversationEntry> socialPending = new ArrayList<ConversationEntry>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(context);
			ArrayList<String> mmsPaths = new ArrayList<String>();
			ArrayList<ArrayList<String[]>> allMmsPaths = new ArrayList<ArrayList<String[]>>();

			List<Integer> ids = pls.getIntList("social_pending_id");
			List<String> numeros = pls.getStringList("social_pending_numero");
			List<String> msg = pls.getStringList("social_pending_msg");
			for(int i = 0; i < ids.size(); i++) 
			{
				if(ids.get(i) != 0) 
				{
					// Each returned pair holds the stored data first and its type second, and they
					// are split into two lists in that order.
					ArrayList<String[]> curSocialPendingMms = getSocialPendingMms(context, String.valueOf(ids.get(i)));
					ArrayList<String> mmsPathsCur = new ArrayList<String>();
					ArrayList<String> mmsMimeType = new ArrayList<String>();
					for(String[] curSocialPendingMmsItem : curSocialPendingMms) 
					{
						mmsPathsCur.add(curSocialPendingMmsItem[0]);
						mmsMimeType.add(curSocialPendingMmsItem[1]);
					}
					socialPending.add(new ConversationEntry(ids.get(i), numeros.get(i), msg.get(i), mmsPathsCur, mmsMimeType));
				}
				else
					socialPending.add(new ConversationEntry(ids.get(i), numeros.get(i), msg.get(i), null, null));
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return socialPending;
	}

	/**
	 * Stored ids and attachment entries are scanned; text-only entries have id 0 and never raise
	 * the result. Entries "4,..." and "9,..." give 10, and none give 1. A first field that is not a
	 * number is skipped.
	 */
	public static int getNextSocialPendingId(Context context) 
	{
		PreferenceListStore pls = new PreferenceListStore(context);
		int nextSocialPendingId = 0;
		for(int curId : (List<Integer>) pls.getIntList("social_pending_id"))
			if(curId > nextSocialPendingId)
				nextSocialPendingId = curId;
		List<String> mms = pls.getStringList("social_pending_mms");
		for(String curMms : mms) 
		{
			String[] mmsSplit = curMms.split(",");
			try
			{
				int thisId = Integer.parseInt(mmsSplit[0]);
				if(thisId > nextSocialPendingId)
					nextSocialPendingId = thisId;
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return nextSocialPendingId + 1;
	}

	/**
	 * ConversationEntry.number holds the pending id, title the phone number and subtitle the
	 * message.
	 */
	public static void saveSocialPending(Context context, List socialPending) 
	{
		PreferenceListStore pls = new PreferenceListStore(context);
		List<Integer> ids = new ArrayList<Integer>();
		List<String> numeros = new ArrayList<String>();
		List<String> msg = new ArrayList<String>();
		List<String> mms = new ArrayList<String>();
		for(int i = 0; i < socialPending.size(); i++)
		{
			ids.add(((ConversationEntry) socialPending.get(i)).number);
			numeros.add(((ConversationEntry) socialPending.get(i)).title);
			msg.add(((ConversationEntry) socialPending.get(i)).subtitle);
			// Attachments are flattened to one "id,extra,item" string each, only for a nonzero id
			// with both lists present. The index runs over extras, so items must be at least as
			// long.
			if(((ConversationEntry) socialPending.get(i)).number != 0 && ((ConversationEntry) socialPending.get(i)).items != null && ((ConversationEntry) socialPending.get(i)).extras != null)
				for(int j = 0; j < ((ConversationEntry) socialPending.get(i)).extras.size(); j++)
					mms.add(((ConversationEntry) socialPending.get(i)).number + "," + ((ConversationEntry) socialPending.get(i)).extras.get(j) + "," + ((ConversationEntry) socialPending.get(i)).items.get(j));
		}
		pls.putIntList("social_pending_id", ids);
		pls.putStringList("social_pending_numero", numeros);
		pls.putStringList("social_pending_msg", msg);
		pls.putStringList("social_pending_mms", mms);
	}

	/**
	 * numero is compared with the first comma field, which saveSocialPending writes as the pending
	 * id, e.g. "5". Each match yields {third field, second field}.
	 */
	public static ArrayList getSocialPendingMms(Context context, String numero) 
	{
		ArrayList<String[]> mmsPendingList = new ArrayList<String[]>();
		PreferenceListStore pls = new PreferenceListStore(context);
		List<String> mmsList = new ArrayList<String>();
		mmsList = pls.getStringList("social_pending_mms");
		for(int j = 0;j < mmsList.size(); j++) 
		{
			String[] mmsListSplit = mmsList.get(j).split(",");
			// Base64 output has no commas, so an encoded attachment never splits into extra
			// fields. An entry with fewer than three fields throws ArrayIndexOutOfBoundsException
			// here.
			if(numero.equals(mmsListSplit[0]))
				mmsPendingList.add(new String[]{mmsListSplit[2],mmsListSplit[1]});
		}
		return mmsPendingList;
	}

	/**
	 * Bumps the pending counter, which adds a count such as " (3)" to the notification title. It
	 * then reads each attachment fully and stores it Base64-encoded with its type in a new pending
	 * entry. uris and mimeTypes are paired by index up to the shorter list.
	 */
	public static void addSocialPendingMms(Context context, String mmsId, String numero, String msg, ArrayList uris, ArrayList mimeTypes) {
		int nbPending = incrementNbSocialPending();
		String title = nbPending > 1 ? "Activit\u00e9 sociale re\u00e7ue" + " (" + String.valueOf(nbPending) + ")" : "Activit\u00e9 sociale re\u00e7ue";
		WeezyService.showNotification(context, null, -40, new Intent(context, SocialPendingToast.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), title,
				context.getString(R.string.social_activity_received) + " - " + context.getString(R.string.storage_must_be_available),
				context.getString(R.string.storage_must_be_available), numero, null);
		List socialPending = loadSocialPending(context);
		ArrayList<String> encodedMms = new ArrayList<String>();
		ArrayList<String> encodedMimeTypes = new ArrayList<String>();
		if(uris != null && mimeTypes != null)
		{
			for(int k = 0; k < uris.size() && k < mimeTypes.size(); k++)
			{
				try
				{
					// Each attachment is held in memory twice, as bytes and as a Base64 string,
					// and then kept in preferences.
					encodedMms.add(Base64.encodeToString(AppUtils.readAllBytes(context.getContentResolver().openInputStream(Uri.parse((String) uris.get(k)))), Base64.NO_WRAP));
					// When reading an attachment throws, neither its data nor its type is added,
					// so the two lists stay aligned.
					encodedMimeTypes.add((String) mimeTypes.get(k));
				}
				catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// The id is computed from the stored ids and attachment entries before this entry is saved,
		// so it is one above the current maximum.
		socialPending.add(new ConversationEntry(getNextSocialPendingId(context), numero, msg, encodedMms, encodedMimeTypes));
		saveSocialPending(context, socialPending);
		// The source MMS is deleted only after the entry with its data has been saved; an empty
		// mmsId skips the deletion.
		if(!mmsId.equals(""))
			context.getContentResolver().delete(Uri.parse("content://mms/" + mmsId), null, null);
	}

	/**
	 * Id 0 marks a text-only pending entry, which getNextSocialPendingId and saveSocialPending
	 * both ignore for attachments.
	 */
	public static void addSocialPending(Context context, String numero, String msg) {
		int nbPending = incrementNbSocialPending();
		String socialActivity = context.getString(R.string.social_activity_received);
		String title = nbPending > 1 ? socialActivity + " (" + String.valueOf(nbPending) + ")" : socialActivity;
		WeezyService.showNotification(context, null, -40, new Intent(context, SocialPendingToast.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), title,
				context.getString(R.string.social_activity_received) + " - " + context.getString(R.string.storage_must_be_available),
				context.getString(R.string.storage_must_be_available), numero, null);
		List socialPending = loadSocialPending(context);
		socialPending.add(new ConversationEntry(0, numero, msg, null, null));
		saveSocialPending(context, socialPending);
	}

	/**
	 * A stored 0 is treated as unset and recounted from the loaded post data, so a real count of 0
	 * is recounted on every call.
	 */
	public static int getNbPosts() {
		int res = getInt("nbPosts",0);
		if(res == 0)
			res = XmlStore.loadPostData().items.size();
		return res;
	}
	/**
	 * Stores the current count plus one, so the first call after a recount fixes the stored value.
	 */
	public static void incrementNbPosts() {
		putInt2("nbPosts", getNbPosts()+1);
	}

	public static void incrementNbLikes() {
		putLong2("nbLikes", getNbLikes()+1);
	}
	public static void decrementNbLikes() {
		putLong2("nbLikes", getNbLikes()-1);
	}
	/**
	 * Zero falls back to Main.countTaggedFriends(). decrementNbLikes from 1 stores 0, which the
	 * next read replaces with that count.
	 */
	public static long getNbLikes() {
		long res = getLong("nbLikes",0);
		if(res == 0)
			res = Main.countTaggedFriends();
		return res;
	}

	public static void incrementNbFriends() {
		int oldNbFriends = getNbFriends();
		int newNbFriends = oldNbFriends + 1;
		AppUtils.logMessage("ADD FRIEND: " + String.valueOf(oldNbFriends) + " -> " + String.valueOf(newNbFriends));
		setNbFriends(newNbFriends);
	}
	public static void decrementNbFriends() {
		int oldNbFriends = getNbFriends();
		int newNbFriends = oldNbFriends - 1;
		AppUtils.logMessage("REMOVE FRIEND: " + String.valueOf(oldNbFriends) + " -> " + String.valueOf(newNbFriends));
		setNbFriends(newNbFriends);
	}
	/**
	 * Zero falls back to FriendStore.countFriends(), so going from 1 friend to 0 makes the next
	 * read recount.
	 */
	public static int getNbFriends() {
		int res = getInt("nbFriends",0);
		if(res == 0)
			res = FriendStore.countFriends();
		return res;
	}
	public static void setNbFriends(int nbFriends) {
		AppUtils.logMessage("SET FRIEND: " + String.valueOf(nbFriends));
		putInt2("nbFriends", nbFriends);
	}

	/**
	 * Returns the new value, 1 on the first call; no method in this file resets it.
	 */
	public static int incrementNbSocialPending() {
		int res = getInt("nbSocialPending",0) + 1;
		putInt2("nbSocialPending", res);
		return res;
	}

	/**
	 * Deletes both tic-tac-toe lists of that number; the score key is left untouched.
	 */
	public static void removeTicTacToeMessages(Context c, String numero) {
		PreferenceListStore pls = new PreferenceListStore(c);
		pls.remove2("tic_tac_toe_msg" + numero);
		pls.remove2("tic_tac_toe_msg_status" + numero);
	}

	/**
	 * Message text and side status are paired by index per number. A shorter status list ends the
	 * load with the pairs built so far.
	 */
	public static List loadTicTacToeMessages(Context c, String numero) {
		List<NamedCount> ticTacToeList = new ArrayList<NamedCount>();
		try 
		{
			PreferenceListStore pls = new PreferenceListStore(c);
			List<String> messages = new ArrayList<String>();
			List<Integer> statuses = new ArrayList<Integer>();

			messages = pls.getStringList("tic_tac_toe_msg" + numero);
			statuses = pls.getIntList("tic_tac_toe_msg_status" + numero);

			for(int i = 0; i < messages.size(); i++)
				ticTacToeList.add(new NamedCount(messages.get(i),statuses.get(i)));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return ticTacToeList;
	}

	/**
	 * Appends the move and rewrites both lists for that number.
	 */
	public static void saveTicTacToeMessage(Context c, String numero, String text, int side) {
		List<NamedCount> ticTacToeMessage = loadTicTacToeMessages(c,numero);
		ticTacToeMessage.add(new NamedCount(text,side));

		PreferenceListStore pls = new PreferenceListStore(c);
		List<String> messages = new ArrayList<String>();
		List<Integer> statuses = new ArrayList<Integer>();
		for(int i = 0; i < ticTacToeMessage.size(); i++) {
			messages.add(((NamedCount) ticTacToeMessage.get(i)).label);
			statuses.add(((NamedCount) ticTacToeMessage.get(i)).count);
		}
		pls.putStringList("tic_tac_toe_msg" + numero, messages);
		pls.putIntList("tic_tac_toe_msg_status" + numero, statuses);
	}

	/**
	 * The score is stored as "player-opponent" and defaults to "0-0".
	 */
	public static String getTicTacToeScore(String numero) {
		return getString("tic_tac_toe_score" + numero, "0-0");
	}

	/**
	 * Winner 0 raises the left number and winner 1 the right, e.g. "2-3" with winner 1 becomes
	 * "2-4"; any other value changes nothing.
	 */
	public static void incrementTicTacToeScore(String numero, int winner) {
		if(winner == 0) { 
			String current = getString("tic_tac_toe_score" + numero, "0-0");
			String[] split = current.split("-");
			int playerScore = Integer.parseInt(split[0]);
			playerScore++;
			putString2("tic_tac_toe_score" + numero, String.valueOf(playerScore) + "-" + split[1]);
		}
		else if(winner == 1) {
			String current = getString("tic_tac_toe_score" + numero, "0-0");
			String[] split = current.split("-");
			int opponentScore = Integer.parseInt(split[1]);
			opponentScore++;
			putString2("tic_tac_toe_score" + numero, split[0] + "-" + String.valueOf(opponentScore));
		}
	}

	/**
	 * When AnimatorProxy.NEEDS_PROXY is set, each of these setters goes through AnimatorProxy.wrap(view)
	 * instead of the View method.
	 */
	public static void setRotationCompat(View view, float value) {
		if(AnimatorProxy.NEEDS_PROXY)
			AnimatorProxy.wrap(view).setRotation(value);
		else
			view.setRotation(value);
	}
	public static void setRotationYCompat(View view, float value) {
		if(AnimatorProxy.NEEDS_PROXY)
			AnimatorProxy.wrap(view).setRotationY(value);
		else
			view.setRotationY(value);
	}
	public static void setScaleXCompat(View view, float value) {
		if(AnimatorProxy.NEEDS_PROXY)
			AnimatorProxy.wrap(view).setScaleX(value);
		else
			view.setScaleX(value);
	}
	public static void setScaleYCompat(View view, float value) {
		if(AnimatorProxy.NEEDS_PROXY)
			AnimatorProxy.wrap(view).setScaleY(value);
		else
			view.setScaleY(value);
	}
	public static void setTranslationXCompat(View view, float value) {
		if(AnimatorProxy.NEEDS_PROXY)
			AnimatorProxy.wrap(view).setTranslationX(value);
		else
			view.setTranslationX(value);
	}
	public static void setPivotXCompat(View view, float value) {
		if(AnimatorProxy.NEEDS_PROXY)
			AnimatorProxy.wrap(view).setPivotX(value);
		else
			view.setPivotX(value);
	}
	public static void setPivotYCompat(View view, float value) {
		if(AnimatorProxy.NEEDS_PROXY)
			AnimatorProxy.wrap(view).setPivotY(value);
		else
			view.setPivotY(value);
	}
	public static void setAlphaCompat(View view, final float alpha) {
		if(AnimatorProxy.NEEDS_PROXY)
			AnimatorProxy.wrap(view).setAlpha(alpha);
		else
			view.setAlpha(alpha);
	}

	////////////////
	// Preferences
	///////////////
	public static long getLong(String key, long def) {
		return prefs.getLong(key, 0);
	}
	/**
	 * Like the other getters, this reads the shared prefs field directly.
	 */
	public static int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}
	public static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}
	public static String getString(String key, String def) {
		return prefs.getString(key, def);
	}
	/**
	 * commit() writes synchronously on the calling thread, and its success result is ignored.
	 */
	public static void putLong2(String key, long l) {
		prefs.edit().putLong(key, l).commit();
	}
	public static void putInt2(String key, int i) {
		prefs.edit().putInt(key, i).commit();
	}
	public static void putBoolean2(String key, boolean b) {
		prefs.edit().putBoolean(key, b).commit();
	}
	public static void putString2(String key, String s) {
		prefs.edit().putString(key, s).commit();
	}

	public static void saveProfileAvatar() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// loadImageSync blocks until the image loads and returns null when "avatar.jpg" cannot be
		// loaded, in which case the stored avatar is left unchanged.
		Bitmap avatarBitmap = ImageLoader.getInstance().loadImageSync("file://" + WeezyService.getSocialDir() + "/Profile/avatar.jpg");
		if(avatarBitmap == null)
			return;
		// The image is recompressed as JPEG at quality 70 and stored as a single-line Base64
		// string under "profile_avatar".
		avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		putString2("profile_avatar",Base64.encodeToString(stream.toByteArray(),Base64.NO_WRAP));
		try 
		{
			stream.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		if(avatarBitmap != null)
			avatarBitmap.recycle();
	}

	/**
	 * Runs only when AppUtils.hasPermission(context, 2) is true and returns an empty list
	 * otherwise. It queries contacts that have a phone number, sorted by display name, and any
	 * exception returns the contacts built so far.
	 */
	@SuppressLint("InlinedApi")
	public static List loadPhoneContacts(Context context) {

		List<Contact> listPhoneContacts = new ArrayList<Contact>();

		try {
			if(AppUtils.hasPermission(context, 2))
			{

				Uri contactsUri = Contacts.CONTENT_URI;
				String[] projection = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID };
				String selection = Contacts.HAS_PHONE_NUMBER + " = '1'";
				String[] selectionArgs = null;
				String sortOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
				Cursor phoneCursor = context.getContentResolver().query(contactsUri, projection, selection, selectionArgs, sortOrder);
				if (phoneCursor.getCount() > 0) {
					while (phoneCursor.moveToNext()) {
						String idContact = phoneCursor.getString(phoneCursor.getColumnIndex(Contacts._ID));
						String nameContact = phoneCursor.getString(phoneCursor.getColumnIndex(Contacts.DISPLAY_NAME));
						ContentResolver cr = context.getApplicationContext().getContentResolver();
						// Each contact's phone rows are queried one by one, and every number
						// becomes its own Contact, so a contact with two numbers appears twice
						// with the same id.
						Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] {idContact}, null);

						while (phones.moveToNext()) {
							String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
							String phoneType = phones.getString(phones.getColumnIndex(Phone.TYPE));
							String photoUri = "";
							try
							{
								// A null photo URI becomes "".
								photoUri = phones.getString(phones.getColumnIndex(Contacts.PHOTO_URI)); 
								if(photoUri == null) photoUri = "";
							}
							catch(IllegalStateException e) 
							{
								// If reading the photo column throws IllegalStateException, the
								// photo is decoded to check that it exists; the contact id is then
								// stored as photoUri, and the bitmap is recycled right away.
								Bitmap bitmap = AppUtils.decodeContactPhoto(context.getContentResolver(), Long.parseLong(idContact));
								if(bitmap != null) {
									bitmap.recycle();
									photoUri = idContact;
								}
							}
							listPhoneContacts.add(new Contact(idContact,nameContact,phoneNumber,phoneType,photoUri));
						}
						phones.close();
					}
				}
				phoneCursor.close();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return listPhoneContacts;
	}

	/**
	 * The result has one slot per part, filled from index 0 only for non-text parts that are not
	 * null; the remaining slots stay null.
	 */
	public static String[] savePendingMmsParts(MmsPart[] parts) {
		String[] res = new String[parts.length];
		File dir = new File(WeezyService.getMessagingDir() + "/Pending/");
		// mkdir creates only the last directory, so the messaging directory must already exist.
		if(!dir.exists()) 
			dir.mkdir();
		int nb = 0;
		for(MmsPart curPart : parts)
			if(curPart != null && !curPart.contentType.equals("text/plain"))
			{
				String partType = curPart.contentType;
				String extension = "";
				// The top-level type decides the extension. Image types other than GIF become
				// ".jpg", unlisted audio types ".amr", non-3GPP video ".mp4", and any other type
				// gets no extension.
				if(partType.substring(0,5).equals("image")) 
				{
					if(partType.equals("image/gif")) 
						extension = ".gif";
					else
						extension = ".jpg";
				}
				else if(partType.substring(0,5).equals("audio")) 
				{
					if(partType.equals("audio/aac")) 
						extension = ".aac";
					else if(partType.equals("audio/amr")) 
						extension = ".amr";
					else if(partType.equals("audio/imelody")) 
						extension = ".imy";
					else if(partType.equals("audio/mid") || partType.equals("audio/midi")) 
						extension = ".mid";
					else if(partType.equals("audio/mp3")) 
						extension = ".mp3";
					else if(partType.equals("audio/3gpp")) 
						extension = ".3gp";
					else if(partType.equals("audio/x-wav") || partType.equals("audio/wav")) 
						extension = ".wav";
					else if(partType.equals("application/ogg")) 
						extension = ".ogg";
					else
						extension = ".amr";
				}
				else if(partType.substring(0,5).equals("video")) 
				{
					if(partType.equals("video/3gpp")) 
						extension = ".3gp";
					else
						extension = ".mp4";
				}

				String newName;
				// Every "+" in the part name becomes "_", so the "+" that addPendingMessage uses
				// to join file names never shows up inside one.
				if(curPart.name != null && !curPart.name.equals(""))
					newName = String.valueOf(System.currentTimeMillis()) + curPart.name.replaceAll("\\+", "_");
				else 
					newName = String.valueOf(System.currentTimeMillis());

				// A 13-digit millisecond value plus "photo_1.jpg" is 24 characters; cutting to 19
				// keeps "photo_", and the part index and extension are then added after the cut.
				if(newName.length() > 19)
					newName = newName.substring(0, 19);
				// The index suffix keeps names written in the same millisecond distinct, e.g.
				// "..._0" and "..._1".
				newName += "_" + nb;
				File newFile = new File(WeezyService.getMessagingDir() + "/Pending/" + newName + extension);
				try 
				{
					// An existing file with the same name is overwritten by the stream.
					newFile.createNewFile();
					BufferedOutputStream out2 = new BufferedOutputStream(new FileOutputStream(newFile));
					try
					{
						out2.write(curPart.data);
						out2.flush();
					}
					finally
					{
						out2.close();
					}
				}
				catch(FileNotFoundException e2) 
				{
					e2.printStackTrace();
				}
				catch(IOException e3) 
				{
					e3.printStackTrace();
				}
				// The name is recorded even when writing the file failed.
				res[nb] = newName + extension;
				nb++;
			}
		return res;
	}
	/**
	 * Appends one pending record "phone|time|subject|mmsSubject|files|name" to the "pending" list.
	 */
	public static void addPendingMessage(Context c, long time, String phoneNumber, String subject, String mmsSubject, MmsPart[] parts, String name) {
		PreferenceListStore pls = new PreferenceListStore(c);
		String res = "";
		if(parts != null)
		{
			// The first text/plain part, decoded as UTF-8, replaces subject.
			for(MmsPart curPart : parts)
				if(curPart != null && curPart.contentType.equals("text/plain"))
				{
					try 
					{
						subject = new String(curPart.data, "UTF-8");
					}
					catch(UnsupportedEncodingException ex) 
					{
						ex.printStackTrace();
					}
					break;
				}
			// Saved file names are joined with "+", e.g. "a.jpg+b.gif", and the null slots for
			// text parts are skipped.
			String[] pendingParts = savePendingMmsParts(parts);
			for(String curPendingPart : pendingParts)
				if(curPendingPart != null) 
				{
					if(!res.equals(""))
						res += "+";
					res += curPendingPart;
				}
		}
		List<String> pendingMessages = new ArrayList<String>();
		pendingMessages = pls.getStringList("pending");
		// Any "|" in the two subjects becomes a space so the record still splits into six fields;
		// phoneNumber and name are not changed.
		pendingMessages.add(phoneNumber + "|" + String.valueOf(time) + "|" + subject.replaceAll("\\|", " ") + "|" + mmsSubject.replaceAll("\\|", " ") + "|" + res + "|" + name);
		pls.putStringList("pending", pendingMessages);
	}

	/**
	 * Fills prefs if needed, so it can run before the rest of the app has set them. With
	 * "night_mode" off it returns false.
	 */
	public static boolean isNightMode(Context c) {
		boolean res = false;
		if(prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(c);
		boolean nightModePref = getBoolean("night_mode",true);
		if(nightModePref) {
			// Formatted in 24-hour "HH:mm", so the hour ranges from 0 to 23.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
			Long current = System.currentTimeMillis();
			String[] timeString = df.format(current).split(":");
			String[] dayTimeString = getString("night_mode_time_day", "6:0").split(":");
			String[] nightTimeString = getString("night_mode_time_night", "20:0").split(":");
			// Times are compared as minutes since midnight; the defaults give a day start of 360
			// and a night start of 1200.
			int hours = (Integer.parseInt(timeString[0]) * 60) + Integer.parseInt(timeString[1]);
			int dayStart = (Integer.parseInt(dayTimeString[0]) * 60) + Integer.parseInt(dayTimeString[1]);
			int night = (Integer.parseInt(nightTimeString[0]) * 60) + Integer.parseInt(nightTimeString[1]);
			// Night covers the minutes from night onward and before day start. 21:30 gives 1290,
			// which is at least 1200, so the result is true; 7:15 gives 435, which is in neither
			// range, so the result is false.
			res = ((hours >= night || hours < dayStart) ? true : false);
		}
		return res;
	}
	
	/**
	 * Returns null when "font" is absent or empty.
	 */
	public static FontSetting getFontSetting() {
		FontSetting res = null;
		String font = getString("font", "");
		if(!font.equals(""))
			res = new FontSetting(font);
		return res;
	}

	/**
	 * Fills prefs if needed. The default is "top_action_bar" below API 11 and "on_top" from API 11
	 * on.
	 */
	public static String getAdLocation(Context c) {
		if(prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return getString("ad_location", Build.VERSION.SDK_INT < 11 ? "top_action_bar" : "on_top");
	}

	/**
	 * SystemProperties.get is static, so the class object passed as invoke's target is ignored. An
	 * IllegalArgumentException is rethrown, and any other failure returns "".
	 */
	public static String getSystemProperty(Context context, String propName) {
		String line = "";
		Class<?> systemPropertyClazz = null;
		try {
			systemPropertyClazz = context.getClassLoader().loadClass("android.os.SystemProperties");
			line = (String) systemPropertyClazz.getMethod("get",new Class[]{String.class}).invoke(systemPropertyClazz, new Object[]{new String(propName)});
		} catch (IllegalArgumentException ex) {
			throw ex;
		} catch (Exception e) { }
		return line;
	}

	/**
	 * Linear interpolation between start and end, boxed as a Float: from 10 to 20 at fraction 0.25
	 * gives 10 + 10 × 0.25 = 12.5.
	 */
	@Override
	public final Object evaluate(float fraction, Object startValue, Object endValue) {
		float startFloat = ((Number) startValue).floatValue();
		return startFloat + (((Number) endValue).floatValue() - startFloat) * fraction;
	}

	/**
	 * Returns "" for null or the literal text "null". Otherwise each emoticon found is replaced in
	 * one left-to-right pass.
	 */
	public static String replaceEmoticons(String str) {
		if(emojiMap == null) {
			emojiMap = new HashMap<String,String>();
			// Keys are quoted so that characters such as ( ) * $ | match literally once all keys
			// are joined into one alternation.
			emojiMap.put(Pattern.quote(":-)"),AppUtils.urlDecode("%F0%9F%98%83"));
			emojiMap.put(Pattern.quote(";-)"),AppUtils.urlDecode("%F0%9F%98%89"));
			emojiMap.put(Pattern.quote(":-("),AppUtils.urlDecode("%F0%9F%98%9F"));
			emojiMap.put(Pattern.quote(":-o"),AppUtils.urlDecode("%F0%9F%98%AF"));
			emojiMap.put(Pattern.quote(":-D"),AppUtils.urlDecode("%F0%9F%98%84"));
			emojiMap.put(Pattern.quote(":-P"),AppUtils.urlDecode("%F0%9F%98%8B"));
			emojiMap.put(Pattern.quote(":@"),AppUtils.urlDecode("%F0%9F%98%A1"));
			emojiMap.put(Pattern.quote(":-S"),AppUtils.urlDecode("%F0%9F%98%96"));
			emojiMap.put(Pattern.quote(":$"),AppUtils.urlDecode("%E2%98%BA"));
			emojiMap.put(Pattern.quote("B-)"),AppUtils.urlDecode("%F0%9F%98%8E"));
			emojiMap.put(Pattern.quote(":'("),AppUtils.urlDecode("%F0%9F%98%AD"));
			emojiMap.put(Pattern.quote(":-*"),AppUtils.urlDecode("%F0%9F%92%8B"));
			emojiMap.put(Pattern.quote(">:)"),AppUtils.urlDecode("%F0%9F%98%88"));
			emojiMap.put(Pattern.quote("0:)"),AppUtils.urlDecode("%F0%9F%98%87"));
			emojiMap.put(Pattern.quote(":-/"),AppUtils.urlDecode("%F0%9F%98%95"));
			emojiMap.put(Pattern.quote(":|"),AppUtils.urlDecode("%F0%9F%98%90"));
			emojiMap.put(Pattern.quote(":-B"),AppUtils.urlDecode("%F0%9F%98%AC"));
			emojiMap.put(Pattern.quote("<3"),AppUtils.urlDecode("%E2%9D%A4"));
			emojiMap.put(Pattern.quote("@-}--"),AppUtils.urlDecode("%F0%9F%8C%BA"));
			emojiMap.put(Pattern.quote("X("),AppUtils.urlDecode("%F0%9F%92%80"));
			emojiMap.put(Pattern.quote(":-#"),AppUtils.urlDecode("%F0%9F%98%B6"));
			emojiMap.put(Pattern.quote(":*)"),AppUtils.urlDecode("%F0%9F%98%B2"));
			emojiMap.put(Pattern.quote("-:)"),AppUtils.urlDecode("%F0%9F%98%8F"));
			emojiMap.put(Pattern.quote(":O"),AppUtils.urlDecode("%F0%9F%98%AE"));
			emojiMap.put(Pattern.quote(":-$"),AppUtils.urlDecode("%F0%9F%92%B5"));
			emojiMap.put(Pattern.quote("o_O"),AppUtils.urlDecode("%F0%9F%98%B3"));
			emojiMap.put(Pattern.quote(":-!"),AppUtils.urlDecode("%F0%9F%91%BF"));
		}
		// The alternation order follows HashMap iteration, so when two keys could match at the
		// same position, the one that iterates first wins.
		if(emojiPattern == null)
			emojiPattern = Pattern.compile(StringUtils.join(emojiMap.keySet(),"|"));
		if(str != null && !str.equals("null")) {
			Matcher m = emojiPattern.matcher(str);
			StringBuffer sb = new StringBuffer();
			// Quoting the matched text again rebuilds the exact key string, so each match finds
			// its replacement in the map.
			while(m.find()) {
				m.appendReplacement(sb, (String) emojiMap.get(Pattern.quote(m.group())));
			}
			m.appendTail(sb); // append remaining stuff
			String res = sb.toString();
			return res;
		}
		else
			return "";
	}

}

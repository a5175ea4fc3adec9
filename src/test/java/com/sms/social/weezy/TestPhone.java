package com.sms.social.weezy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.android.internal.telephony.EncodeException;
import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.ISms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import mmsc.MmscServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ChatAdapter;
import unnamed.CommentDialog;
import unnamed.FriendStore;
import unnamed.XmlStore;

/** The phone around the app under test: its providers, the radio (SMS in and out) and the MMSC. */
public final class TestPhone {

    /** The phone's one SIM. */
    public static final int SUBSCRIPTION_ID = 1;
    /** The user's number, as the Assistant takes it. */
    public static final String ME = "+15550001111";
    /** The friends' phones. */
    public static final String BOB = "+15550002222", CID = "+15550003333", DAN = "+15550004444", EVE = "+15550005555",
            GIL = "+15550006666";
    /** How the app's social texts begin. */
    public static final String V = "#Weezy " + WeezyService.maxRetries + " ";

    private static FakeTelephonyProvider provider;

    private TestPhone() {
    }

    /**
     * Registers FakeTelephonyProvider for sms, mms, mms-sms and com.android.contacts, grants every
     * permission the manifest asks for and makes the app the default SMS app, with telephony and the
     * app's statics as at a process start (resetStatics). Call first in a test.
     */
    public static FakeTelephonyProvider install() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = String.join(";", FakeTelephonyProvider.AUTHORITIES);
        info.packageName = "com.android.providers.telephony";
        info.name = FakeTelephonyProvider.class.getName();
        provider = Robolectric.buildContentProvider(FakeTelephonyProvider.class).create(info).get();
        for (String authority : FakeTelephonyProvider.AUTHORITIES) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) shadowOf(app).grantPermissions(pi.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // the radio's SMS service: SmsManager.getDefault().divideMessage asks it for the preferred subscription
        final Binder binder = new Binder();
        ISms isms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class }, (proxy, method, args) -> {
            if (method.getName().equals("getPreferredSmsSubscription")) return SUBSCRIPTION_ID;
            if (method.getName().equals("asBinder")) return binder;
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            return r == String.class ? "ISms" : null;
        });
        ShadowServiceManager.addBinderService("isms", ISms.class, isms);
        ShadowSmsManager.setDefaultSmsSubscriptionId(SUBSCRIPTION_ID);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        resetStatics();
        return provider;
    }

    /** install(), the sdcard put in and the user's profile made (Ann Lee, ME): the phone of the social tests. */
    public static void installWithProfile() {
        install();
        mountSdcard();
        makeProfile("Ann Lee", ME);
    }

    /** Puts in the sdcard (Robolectric's is unmounted): the app keeps its folders there, and Cropper scales pictures (give the test ProcessMemoryShadow). */
    public static void mountSdcard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The app keeps its folders, prefs, loaded profile, page, queues and screen flags in statics,
     * which outlive a test: they start again as at a process start, on a new sdcard.
     */
    public static void resetStatics() {
        AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        for (String field : new String[] { "socialDir", "messagingDir", "notificationManager", "audioManager", "vibrator" }) {
            ReflectionHelpers.setStaticField(WeezyService.class, field, null);
        }
        ReflectionHelpers.setStaticField(XmlStore.class, "profileData", null);
        ReflectionHelpers.setStaticField(XmlStore.class, "postData", null);
        WeezyService.sendInProgress = false;
        WeezyService.queuedMessages.clear();
        WeezyService.notifyId = 0;
        WeezyService.enabled = true;
        FriendStore.profile = null;
        FriendStore.currentPageId = null;
        Assistant.cropRatios = null;
        Assistant.previewMode = -1;
        Assistant.gifSelected = false;
        Assistant.sendingProtocol = "";
        Main.activityVisible = false;
        Chat.resumed = false;
        CommentDialog.active = false;
        SelectPost.redirected = false;
        SelectPost.pendingDate = null;
        ChatList.conversations = null;
        ChatList.threadIds = null;
        ChatAdapter.messages = null;
    }

    /** profile.xml and the prefs as the Assistant's ProfileCreateThread leaves them, and an empty friends file. */
    public static void makeProfile(String name, String numero) {
        AppUtils.createAppDirectories();
        XmlStore.createDefaultProfile();
        XmlStore.setRootAttributes(new String[] { "name", "numero" }, new String[] { name, numero });
        AppDataStore.putString2("numero", numero);
        AppDataStore.putString2("name", name);
        String[] split = name.split(" ");
        if (split.length > 1) {
            AppDataStore.putString2("firstName", split[0]);
            AppDataStore.putString2("lastName", split[1]);
        }
        AppDataStore.putBoolean2("profile_created", true);
        FriendStore.createFriendsFile();
    }

    /** A friend with a page, as an accepted invitation leaves it: the six page colours given, else 1 to 6; returns the id. */
    public static String makeFriend(String name, String numero, int... colours) {
        String id = FriendStore.saveFriend(name, numero, "friend", "");
        String[] c = new String[6];
        for (int i = 0; i < 6; i++) c[i] = String.valueOf(colours.length == 6 ? colours[i] : i + 1);
        FriendStore.createProfileFile(id, "0", "0", "0", c[0], c[1], c[2], c[3], c[4], c[5], "");
        return id;
    }

    /** A width x height JPEG of one colour written to file (a picture in the gallery); returns file. */
    public static File writePicture(File file, int width, int height, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The text of a file of the app's social folder, e.g. "/Profile/profile.xml". */
    public static String readSocial(String path) throws IOException {
        return new String(Files.readAllBytes(new File(WeezyService.getSocialDir() + path).toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the app (ChatList from the launcher), then taps row of Tools' list; returns the screen it starts, as screen. */
    public static <T extends Activity> T openTool(int row, Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ChatList.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Tools tools = Robolectric.buildActivity(Tools.class).setup().get();
        tools.onItemClick(null, null, row, row);
        Intent started = shadowOf(tools).getNextStartedActivity();
        if (!screen.getName().equals(started.getComponent().getClassName())) throw new AssertionError(started);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Presses a button of the latest dialog, then idles. */
    public static void press(int which) {
        press(ShadowDialog.getLatestDialog(), which);
    }

    /** Presses a button of an AlertDialog (support or framework), then idles. */
    public static void press(Dialog dialog, int which) {
        Button button = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getButton(which) : ((AlertDialog) dialog).getButton(which);
        if (!button.performClick()) throw new AssertionError("no listener on button " + which);
        idle();
    }

    /** The first view of type in root's tree (depth first), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static FakeTelephonyProvider provider() {
        return provider;
    }

    /** Adds a contact with one mobile number; returns its contact id. */
    public static long addContact(String name, String number) {
        ContentValues c = new ContentValues();
        c.put("display_name", name);
        c.put("lookup", name);
        Uri contact = resolverInsert(Uri.parse("content://com.android.contacts/contacts"), c);
        long id = Long.parseLong(contact.getLastPathSegment());
        ContentValues p = new ContentValues();
        p.put("contact_id", id);
        p.put("raw_contact_id", id);
        p.put("data1", number);
        p.put("data2", 2);
        p.put("display_name", name);
        resolverInsert(Uri.parse("content://com.android.contacts/data"), p);
        return id;
    }

    /**
     * Stores an SMS as the phone would have it (type 1 inbox, unread; 2 sent; 3 draft; 4 outbox; 5
     * failed; 6 queued), date in ms; returns its content://sms/<id> uri. Its thread is made from the address.
     */
    public static Uri addSms(String address, String body, int type, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("type", type);
        v.put("date", date);
        return resolverInsert(Uri.parse("content://sms"), v);
    }

    /**
     * Stores an MMS with one text/plain part (msgBox 1 inbox: m-retrieve-conf from address, unread;
     * 2 sent: m-send-req to address), date in ms; returns content://mms/<id>.
     */
    public static Uri addMms(String address, String text, int msgBox, long date) {
        long thread = provider.getOrCreateThreadId(Collections.singletonList(address));
        ContentValues v = new ContentValues();
        v.put("thread_id", thread);
        v.put("date", date / 1000L);
        v.put("msg_box", msgBox);
        v.put("m_type", msgBox == 1 ? 132 : 128);
        v.put("read", msgBox == 1 ? 0 : 1);
        v.put("ct_t", "application/vnd.wap.multipart.related");
        Uri mms = resolverInsert(Uri.parse("content://mms"), v);
        String id = mms.getLastPathSegment();
        ContentValues part = new ContentValues();
        part.put("ct", "text/plain");
        part.put("chset", 106);
        part.put("text", text);
        resolverInsert(Uri.parse("content://mms/" + id + "/part"), part);
        ContentValues addr = new ContentValues();
        addr.put("address", address);
        addr.put("charset", 106);
        addr.put("type", msgBox == 1 ? 137 : 151);
        resolverInsert(Uri.parse("content://mms/" + id + "/addr"), addr);
        return mms;
    }

    private static Uri resolverInsert(Uri uri, ContentValues v) {
        return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    /**
     * An incoming SMS as the system hands it over: SMS_DELIVER to the default app, then the ordered
     * SMS_RECEIVED, both with "pdus" (real SMS-DELIVER PDUs, several for a long text) and
     * "format" 3gpp. The main looper is idled afterwards.
     */
    public static void deliverSms(Context context, String from, String body) {
        byte[][] pdus = deliverPdus(from, body, System.currentTimeMillis());
        for (String action : new String[] { "android.provider.Telephony.SMS_DELIVER", "android.provider.Telephony.SMS_RECEIVED" }) {
            Intent intent = new Intent(action);
            intent.putExtra("pdus", (Object[]) pdus);
            intent.putExtra("format", "3gpp");
            broadcast(context, intent);
        }
    }

    /** As the system does: a *_DELIVER broadcast goes to the default app only, a *_RECEIVED one is ordered to all; then idles. */
    private static void broadcast(Context context, Intent intent) {
        intent.putExtra("subscription", SmsManager.getDefaultSmsSubscriptionId());
        if (intent.getAction().endsWith("DELIVER")) {
            sendToDefaultApp(context, intent);
        } else {
            context.sendOrderedBroadcast(intent, null);
        }
        idle();
    }

    /** The DELIVER broadcast goes to the default app's receiver, named as the component. */
    private static void sendToDefaultApp(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo r : receivers) {
            if (!r.activityInfo.packageName.equals(context.getPackageName())) continue;
            Intent explicit = new Intent(intent);
            explicit.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            context.sendBroadcast(explicit);
        }
    }

    /** A WAP push carrying an m-notification-ind (e.g. MmscServer.makeNotificationInd(id)): WAP_PUSH_DELIVER, then WAP_PUSH_RECEIVED. */
    public static void deliverWapPush(Context context, byte[] notificationInd) {
        for (String action : new String[] { "android.provider.Telephony.WAP_PUSH_DELIVER", "android.provider.Telephony.WAP_PUSH_RECEIVED" }) {
            Intent intent = new Intent(action);
            intent.setType("application/vnd.wap.mms-message");
            intent.putExtra("transactionId", 0);
            intent.putExtra("pduType", 6);
            intent.putExtra("header", new byte[0]);
            intent.putExtra("data", notificationInd);
            broadcast(context, intent);
        }
    }

    /**
     * GSM 03.40 SMS-DELIVER PDUs (with an SMSC address) for body from from: GSM 7-bit when every
     * character fits the default alphabet, else UCS2; a long body is split with a concatenation header.
     */
    public static byte[][] deliverPdus(String from, String body, long timeMillis) {
        boolean gsm = true;
        try {
            GsmAlphabet.stringToGsm7BitPacked(body);
        } catch (EncodeException e) {
            gsm = false;
        }
        List<String> parts = new ArrayList<>();
        int max = gsm ? 160 : 70;
        if ((gsm ? GsmAlphabet.countGsmSeptetsUsingTables(body, false, 0, 0) : body.length()) <= max) {
            parts.add(body);
        } else {
            int per = gsm ? 153 : 67;
            int i = 0;
            while (i < body.length()) {
                int end = i, used = 0;
                while (end < body.length()) {
                    int len = Character.charCount(body.codePointAt(end));
                    int n = gsm ? GsmAlphabet.countGsmSeptetsUsingTables(body.substring(end, end + len), false, 0, 0) : len;
                    if (used + n > per) break;
                    used += n;
                    end += len;
                }
                parts.add(body.substring(i, end));
                i = end;
            }
        }
        int ref = (int) (timeMillis & 0xff);
        byte[][] pdus = new byte[parts.size()][];
        for (int p = 0; p < parts.size(); p++) {
            byte[] header = parts.size() == 1 ? null
                    : new byte[] { 0x00, 0x03, (byte) ref, (byte) parts.size(), (byte) (p + 1) };
            pdus[p] = deliverPdu(from, parts.get(p), gsm, header, timeMillis);
        }
        return pdus;
    }

    private static byte[] deliverPdu(String from, String text, boolean gsm, byte[] header, long timeMillis) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] smsc = bcd("33609001390");
        out.write(smsc.length + 1);
        out.write(0x91);
        out.write(smsc, 0, smsc.length);
        out.write(0x04 | (header != null ? 0x40 : 0)); // SMS-DELIVER, no more messages, UDHI
        String digits = from.startsWith("+") ? from.substring(1) : from;
        out.write(digits.length());
        out.write(from.startsWith("+") ? 0x91 : 0x81);
        byte[] addr = bcd(digits);
        out.write(addr, 0, addr.length);
        out.write(0x00); // TP-PID
        out.write(gsm ? 0x00 : 0x08); // TP-DCS
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(timeMillis);
        int[] ts = { c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0 };
        for (int v : ts) out.write(((v % 10) << 4) | (v / 10));
        try {
            if (gsm) {
                byte[] ud = header == null ? GsmAlphabet.stringToGsm7BitPacked(text)
                        : GsmAlphabet.stringToGsm7BitPackedWithHeader(text, udh(header));
                out.write(ud, 0, ud.length); // first byte is TP-UDL in septets
            } else {
                byte[] ucs = text.getBytes(StandardCharsets.UTF_16BE);
                byte[] h = header == null ? new byte[0] : udh(header);
                out.write(h.length + ucs.length);
                out.write(h);
                out.write(ucs);
            }
        } catch (EncodeException | IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] udh(byte[] ies) {
        byte[] h = new byte[ies.length + 1];
        h[0] = (byte) ies.length;
        System.arraycopy(ies, 0, h, 1, ies.length);
        return h;
    }

    private static byte[] bcd(String digits) {
        byte[] b = new byte[(digits.length() + 1) / 2];
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            b[i / 2] |= (i % 2 == 0) ? d : d << 4;
        }
        if (digits.length() % 2 == 1) b[b.length - 1] |= (byte) 0xF0;
        return b;
    }

    /** One text the app handed to SmsManager, with the PendingIntents it passed (per part). */
    public static final class Sent {
        public final String to;
        public final String text;
        public final List<PendingIntent> sentIntents;
        public final List<PendingIntent> deliveryIntents;

        Sent(String to, String text, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) {
            this.to = to;
            this.text = text;
            this.sentIntents = sentIntents == null ? Collections.<PendingIntent>emptyList() : sentIntents;
            this.deliveryIntents = deliveryIntents == null ? Collections.<PendingIntent>emptyList() : deliveryIntents;
        }
    }

    /**
     * The last text the app sent (through SmsManager.getDefault() or the default subscription's
     * manager, multipart or single), or null; it is cleared, so the next call sees only newer sends.
     */
    public static Sent takeSentText() {
        SmsManager[] managers = { SmsManager.getSmsManagerForSubscriptionId(AppDataStore.getDefaultSubscriptionId()),
                SmsManager.getDefault() };
        for (SmsManager m : managers) {
            ShadowSmsManager s = shadowOf(m);
            ShadowSmsManager.TextMultipartParams mp = s.getLastSentMultipartTextMessageParams();
            if (mp != null) {
                s.clearLastSentMultipartTextMessageParams();
                StringBuilder text = new StringBuilder();
                for (String part : mp.getParts()) text.append(part);
                return new Sent(mp.getDestinationAddress(), text.toString(), mp.getSentIntents(), mp.getDeliveryIntents());
            }
            ShadowSmsManager.TextSmsParams tp = s.getLastSentTextMessageParams();
            if (tp != null) {
                s.clearLastSentTextMessageParams();
                return new Sent(tp.getDestinationAddress(), tp.getText(),
                        tp.getSentIntent() == null ? null : Collections.singletonList(tp.getSentIntent()),
                        tp.getDeliveryIntent() == null ? null : Collections.singletonList(tp.getDeliveryIntent()));
            }
        }
        return null;
    }

    /** Fires the sent PendingIntents of sent with resultCode (Activity.RESULT_OK or SmsManager.RESULT_ERROR_*), then idles. */
    public static void fireSent(Sent sent, int resultCode) {
        fire(sent.sentIntents, resultCode);
    }

    /** Fires the delivery-report PendingIntents of sent with RESULT_OK, then idles. */
    public static void fireDelivered(Sent sent) {
        fire(sent.deliveryIntents, Activity.RESULT_OK);
    }

    private static void fire(List<PendingIntent> intents, int resultCode) {
        Context context = RuntimeEnvironment.getApplication();
        for (PendingIntent pi : intents) {
            if (pi == null) continue;
            try {
                pi.send(context, resultCode, null);
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** Starts the MMSC replacement on 127.0.0.1 and points the app's APN prefs (apn_mmsc, apn_proxy "", apn_port) at it. */
    public static MmscServer startMmsc() throws IOException {
        MmscServer server = MmscServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("apn_mmsc", server.getMmscUrl())
                .putString("apn_proxy", "")
                .putString("apn_port", String.valueOf(server.getPort()))
                .commit();
        return server;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the popup menu the app just showed (its list in the newest window). */
    @SuppressWarnings("unchecked")
    public static void popupItem(int id) throws Exception {
        Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
        Object global = wmg.getMethod("getInstance").invoke(null);
        Field f = wmg.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(global);
        ListView list = find(views.get(views.size() - 1), ListView.class);
        assertNotNull(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    /** Polls condition (idling the main looper between tries) for up to 5 s; returns its last value. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}

/*
 * Robolectric tests drive the messaging app through whole jobs: boot, incoming and outgoing SMS,
 * "#Weezy" social commands, MMS sending and downloading against a local MMSC server, birthday
 * alarms, APN editing and the screens that notifications open. Each test checks the effects in
 * content providers, posted notifications, scheduled alarms and stored preferences. setUp resets
 * the app's process-wide statics and installs TestPhone before every test, so one test's queues,
 * caches and directories do not leak into the next. Private helpers build a profile and friends,
 * open a Chat the way a tap does, push an MMS through the Chat's send path, grant the MMS network
 * and count provider rows. Many steps poll with TestPhone.waitFor because the app finishes its
 * work on other threads.
 */
package com.sms.social.weezy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.google.android.mms.pdu_alt.EncodedStringValue;
import com.google.android.mms.pdu_alt.PduBody;
import com.google.android.mms.pdu_alt.PduComposer;
import com.google.android.mms.pdu_alt.PduParser;
import com.google.android.mms.pdu_alt.PduPart;
import com.google.android.mms.pdu_alt.SendReq;
import com.sms.social.weezy.broadcast.SmsReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.List;

import mmsc.MmscServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.BlockedEntry;
import unnamed.ChatAdapter;
import unnamed.FriendStore;
import unnamed.MmsPart;
import unnamed.MmsSmsSender;
import unnamed.PreferenceListStore;
import unnamed.ScheduledMessage;
import unnamed.SmsItem;
import unnamed.XmlStore;

/**
 * Robolectric shadows record started services, registered receivers, alarms, dialogs and
 * notifications, and the assertions read those records instead of a device.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    /**
     * Both numbers are in international form; conversation() and the block list compare numbers
     * through the app, so other forms of these numbers can still match.
     */
    private static final String ALICE = "+33612345678";
    private static final String BRUNO = "+33611112222";

    private Application app;
    /**
     * Re-read in every setUp, because each test gets a fresh application and so a fresh
     * notification manager.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestPhone.install();
        // Declares the telephony messaging feature on the shadow package manager, as a phone with
        // SMS would report it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // Points TelephonyManager's static ISms binder at a null proxy, whose methods return
        // default values, so calls through it do not need a system service.
        ReflectionHelpers.setStaticField(android.telephony.TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
        // the app's process-wide statics start again as at a process start
        WeezyService.enabled = true;
        WeezyService.notifyId = 0;
        // Job 3 expects an empty queue and Job 6 waits for pendingCount to reach zero, so values
        // left by an earlier test would break them.
        WeezyService.queuedMessages.clear();
        WeezyService.pendingCount = 0;
        FriendStore.currentPageId = null;
        // openChat waits for this list to become non-null, so a stale list would let it return
        // before the new Chat has loaded.
        ChatAdapter.messages = null;
        ChatList.threadIds = null;
        // Binds the app's preference store to this test's application; the previous test's
        // preferences belong to an application that no longer exists.
        AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Clears the cached directories and system managers so that WeezyService fetches them
        // again for this application and the storage state this test sets.
        for (String field : new String[] { "messagingDir", "socialDir", "notificationManager", "audioManager" }) {
            ReflectionHelpers.setStaticField(WeezyService.class, field, null);
        }
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    /** Job 1: BOOT_COMPLETED → Autostart → WeezyService: receivers, NotiMessages posted again, alarms re-armed. */
    @Test
    public void bootStartsServiceWhichRestoresNotificationsAndAlarms() {
        // The returned id is used later, as a string, for the tag of the restored notification.
        int noti = AppDataStore.addNotiMessage(app, "Alice", "+33612345678", "Rappel", false);
        // The trigger is tomorrow at 14:05:00.000, which is always in the future, with zeroed
        // seconds and milliseconds so that the exact millisecond comparison at the alarm check can
        // hold.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 14);
        at.set(Calendar.MINUTE, 5);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        int scheduled = AppDataStore.addScheduledMessage(app, at.getTimeInMillis(), "Bruno", "+33611112222", "Bon anniversaire", false);
        // Sets the flag that a finished profile setup leaves.
        AppDataStore.putBoolean2("profile_created", true);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestPhone.idle();
        // Robolectric records a startService call instead of running it, so the test builds the
        // service itself from the recorded intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        assertEquals(WeezyService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(WeezyService.class, start).create().startCommand(0, 1);

        boolean sent = false, mounted = false;
        // A single SmsReceiver must listen for the sent, delivered and social-sent actions on the
        // same filter; with |= any one matching registration is enough.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            sent |= w.broadcastReceiver instanceof SmsReceiver && w.intentFilter.hasAction(app.getString(R.string.sms_sent))
                    && w.intentFilter.hasAction(app.getString(R.string.sms_delivered)) && w.intentFilter.hasAction(app.getString(R.string.social_sent));
            mounted |= w.broadcastReceiver instanceof StorageReceiver && w.intentFilter.hasAction(Intent.ACTION_MEDIA_MOUNTED);
        }
        assertTrue(sent);
        assertTrue(mounted);

        // Runs three seconds of main-looper time before looking, so notifications posted with a
        // delay are in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Notification n = notifications.getNotification(String.valueOf(noti), -31);
        assertNotNull(n);
        assertEquals("Rappel", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        boolean armed = false, birthday = false;
        // Each matching alarm overwrites the flags rather than OR-ing into them, so the last alarm
        // seen for each receiver decides.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(a.operation).getSavedIntent();
            if (target.getComponent().getClassName().equals(AlarmScheduleReceiver.class.getName())) {
                // The alarm must carry the stored message's id and body and fire at the exact
                // millisecond computed above.
                armed = a.getTriggerAtMs() == at.getTimeInMillis() && target.getIntExtra("id", 0) == scheduled
                        && "Bon anniversaire".equals(target.getStringExtra("body"));
            }
            if (target.getComponent().getClassName().equals(AlarmBirthdayReceiver.class.getName())) {
                // The birthday alarm has to fall at hour 0 in the local time zone and still be
                // ahead of now.
                Calendar midnight = Calendar.getInstance();
                midnight.setTimeInMillis(a.getTriggerAtMs());
                birthday = midnight.get(Calendar.HOUR_OF_DAY) == 0 && a.getTriggerAtMs() > System.currentTimeMillis();
            }
        }
        assertTrue(armed);
        assertTrue(birthday);
    }

    /** Job 2: an SMS comes in: inbox, conversation cache, notification, live in the open Chat; a blocked number is dropped and counted. */
    @Test
    public void receivedSmsIsStoredNotifiedAndShownLive() {
        // openChat also puts one "Bonjour" SMS in the inbox, which is why the count after the
        // first delivery is 2.
        Chat chat = openChat("Alice Martin", ALICE);
        int shown = ChatAdapter.messages.size();

        TestPhone.deliverSms(app, ALICE, "Tu viens ce soir ?");
        assertEquals(2, count("content://sms/inbox", null));
        int live = ChatAdapter.messages.size();
        assertTrue(live > shown);
        // The newest entry of the open Chat's list carries the delivered body in its sender field.
        assertEquals("Tu viens ce soir ?", ChatAdapter.messages.get(live - 1).sender);
        // The cached conversation for Alice is expected to hold the new body in its type field.
        assertEquals("Tu viens ce soir ?", conversation(ALICE).type);

        // another sender: a new conversation and its notification
        TestPhone.deliverSms(app, BRUNO, "Salut, c'est Bruno");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, count("content://sms/inbox", "address = '" + BRUNO + "'"));
        assertEquals("Salut, c'est Bruno", conversation(BRUNO).type);
        // This notification is untagged and its id comes from AppUtils.getNumberKey for the
        // sender, so each number has its own notification.
        Notification n = notifications.getNotification(null, AppUtils.getNumberKey(BRUNO));
        assertNotNull(n);
        assertEquals("Salut, c'est Bruno", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Bruno's SMS must not be added to Alice's open Chat.
        assertEquals(live, ChatAdapter.messages.size());

        // a blocked number
        AppDataStore.putBoolean2("numero_blocker", true);
        // The block entry is stored in local form while the SMS arrives in international form; the
        // count rising to 1 shows that the block matching spans both forms.
        AppDataStore.saveBlocked(app, new ArrayList<>(Arrays.asList(new BlockedEntry("0699999999", 0))));
        TestPhone.deliverSms(app, "+33699999999", "Publicité");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ((BlockedEntry) AppDataStore.loadBlocked(app).get(0)).count);
        // Still 3 (Bonjour, Alice, Bruno): the blocked SMS is not written to the inbox.
        assertEquals(3, count("content://sms/inbox", null));
        assertNull(conversation("+33699999999"));
    }

    /** Job 3: MmsSmsSender sends to one recipient and to a group; the sent results store them; no service queues and resends. */
    @Test
    public void sentSmsIsStoredAndQueuedWithoutService() {
        // The service is created so that it can react to the service-state change later in the
        // test.
        WeezyService service = Robolectric.buildService(WeezyService.class).create().get();
        MmsSmsSender sender = new MmsSmsSender(app, new Handler());

        sender.sendSmsWithReturn(ALICE, "Salut Alice", "7", 0);
        TestPhone.Sent sent = TestPhone.takeSentText();
        assertEquals(ALICE, sent.to);
        assertEquals("Salut Alice", sent.text);
        // The sent row is written only when the sent PendingIntent reports RESULT_OK.
        TestPhone.fireSent(sent, Activity.RESULT_OK);
        assertEquals(1, count("content://sms/sent", "body = 'Salut Alice'"));

        // a group: one recipient after the other, one row for the group once the last is sent
        sender.sendSmsWithReturn(ALICE + ";" + BRUNO, "Soirée à 20h", "8", 0);
        sent = TestPhone.takeSentText();
        assertEquals(ALICE, sent.to);
        // No row yet after Alice's part: the group row appears only after the last recipient's
        // result.
        TestPhone.fireSent(sent, Activity.RESULT_OK);
        assertEquals(0, count("content://sms/sent", "body = 'Soirée à 20h'"));
        // Bruno's message is taken only after Alice's result is fired, so the recipients go out
        // one after the other.
        sent = TestPhone.takeSentText();
        assertEquals(BRUNO, sent.to);
        assertEquals("Soirée à 20h", sent.text);
        TestPhone.fireSent(sent, Activity.RESULT_OK);
        assertEquals(1, count("content://sms/sent", "body = 'Soirée à 20h'"));
        // FLAG_UPDATE_CURRENT replaces a PendingIntent's extras on a phone; Robolectric merges them
        for (android.app.PendingIntent pi : sent.sentIntents) pi.cancel();
        assertEquals(0, WeezyService.queuedMessages.size());

        // no service: the SMS waits in "pending" and goes out again when the radio is back
        sender.sendSmsWithReturn(BRUNO, "Tu es là ?", "9", 0);
        // RESULT_ERROR_NO_SERVICE stores the message in the "pending" list as "number|…" instead
        // of writing a sent row.
        TestPhone.fireSent(TestPhone.takeSentText(), SmsManager.RESULT_ERROR_NO_SERVICE);
        PreferenceListStore store = new PreferenceListStore(app);
        assertEquals(1, store.getStringList("pending").size());
        assertTrue(((String) store.getStringList("pending").get(0)).startsWith(BRUNO + "|"));
        assertEquals(0, count("content://sms/sent", "body = 'Tu es là ?'"));
        // Switching the shadow telephony state to in-service, then idling, lets the service's
        // listener send the pending message again.
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf((TelephonyManager) service.getSystemService(Application.TELEPHONY_SERVICE)).setServiceState(inService);
        TestPhone.idle();
        sent = TestPhone.takeSentText();
        assertNotNull(sent);
        assertEquals(BRUNO, sent.to);
        assertEquals("Tu es là ?", sent.text);
        TestPhone.fireSent(sent, Activity.RESULT_OK);
        assertEquals(1, count("content://sms/sent", "body = 'Tu es là ?'"));
        // A successful resend removes the entry from the pending list.
        assertEquals(0, store.getStringList("pending").size());
        assertTrue(WeezyService.enabled);
    }

    /** Job 4: a "#Weezy" SMS leaves the SMS stream for handleCommand; without storage it waits and is replayed on MEDIA_MOUNTED. */
    @Test
    public void socialSmsIsHandledOrKeptUntilStorageReturns() {
        // Storage must be mounted so that the friend's folders can be created and the command
        // applied.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = makeFriend("Bruno Petit", BRUNO);
        Robolectric.buildService(WeezyService.class).create();

        TestPhone.deliverSms(app, BRUNO, "#Weezy 3 name 0 0 0 Bruno Dupont");
        // The command SMS never reaches the inbox, even with storage present.
        assertEquals(0, count("content://sms/inbox", null));
        assertEquals("Bruno Dupont", FriendStore.getFriendByNumero(BRUNO).name);
        // The rename notification is tagged with the friend's id.
        assertNotNull(notifications.getNotification(id, -5));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        TestPhone.deliverSms(app, BRUNO, "#Weezy 3 name 0 0 0 Bruno Martin");
        assertEquals(0, count("content://sms/inbox", null));
        assertEquals("Bruno Dupont", FriendStore.getFriendByNumero(BRUNO).name);
        // With storage unmounted, the command is kept in the social pending list, the friend keeps
        // the old name, and an untagged notification tells the user.
        assertEquals(1, AppDataStore.loadSocialPending(app).size());
        assertNotNull(notifications.getNotification(null, -40));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StorageReceiver replays the kept command on MEDIA_MOUNTED, then empties the list and
        // cancels that notification.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        TestPhone.idle();
        assertEquals("Bruno Martin", FriendStore.getFriendByNumero(BRUNO).name);
        assertEquals(0, AppDataStore.loadSocialPending(app).size());
        assertNull(notifications.getNotification(null, -40));
    }

    /** Job 5: an MMS with a text and a picture from the open Chat: composed, posted to the MMSC, kept in the sent box; a refused connection fails it and offers the retry. */
    @Test
    public void mmsIsPostedToMmscAndStoredOrFailedWithRetry() throws Exception {
        // A local MMSC server records each posted m-send-req; its stored PDUs can be fetched
        // through the notifications it builds.
        MmscServer mmsc = TestPhone.startMmsc();
        Chat chat = openChat("Bruno Petit", BRUNO);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);

        sendMmsFromChat(chat, "Regarde !");
        // The MMS is posted only after the requested cellular network is reported available.
        giveMmsNetwork(cm);
        assertTrue(TestPhone.waitFor(() -> mmsc.getPostedMessages().size() == 1));
        // The recipient is Bruno, and there are two parts: the text first and the JPEG second, in
        // the order sendMmsFromChat hands them over.
        SendReq req = (SendReq) new PduParser(mmsc.getPostedMessages().get(0).sendReq).parse();
        assertEquals(BRUNO, req.getTo()[0].getString());
        assertEquals(2, req.getBody().getPartsNum());
        assertEquals("image/jpeg", new String(req.getBody().getPart(1).getContentType()));
        // the MMS network goes down again: the sent copy is kept and the bubble marked sent
        assertTrue(TestPhone.waitFor(() -> {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            return count("content://mms/sent", null) == 1;
        }));
        ScheduledMessage bubble = ChatAdapter.messages.get(ChatAdapter.messages.size() - 1);
        assertTrue(bubble.sent);

        // the MMSC cannot be reached: the MMS is failed, kept for later and the retry is offered
        mmsc.stop();
        // MMS rows are dated in seconds of the wall clock and the app takes the newest as its own
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(20);
        sendMmsFromChat(chat, "Et celle-ci ?");
        giveMmsNetwork(cm);
        // Waits for a showing dialog whose views contain the allow_enable_data text, searched
        // through the view tree by shows().
        assertTrue(TestPhone.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.allow_enable_data))));
        // The failed MMS is kept in a separate box; the sent box still holds only the first MMS.
        assertEquals(1, count("content://mms", "msg_box = 5"));
        assertEquals(1, count("content://mms/sent", null));
        // The failed MMS is queued in "pending" with a trailing "|MMS" marker, and its bubble is
        // disabled.
        assertTrue(((String) new PreferenceListStore(app).getStringList("pending").get(0)).endsWith("|MMS"));
        bubble = ChatAdapter.messages.get(ChatAdapter.messages.size() - 1);
        assertTrue(!bubble.enabled);
    }

    /** Job 6: on a phone with no MMS yet, a WAP push, the download from the MMSC, the inbox and the notification; a friend's "#Weezy avatar" MMS is saved in the friend's folder. */
    @Test
    public void receivedMmsIsDownloadedOrSavedForFriend() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MmscServer mmsc = TestPhone.startMmsc();
        String id = makeFriend("Bruno Petit", BRUNO);
        Robolectric.buildService(WeezyService.class).create();

        // The MMSC stores Bruno's PDU and returns a notification PDU pointing at it; delivering
        // that as a WAP push starts the download.
        TestPhone.deliverWapPush(app, mmsc.makeNotificationInd(mmsc.store(friendMms(null, "Coucou !"), BRUNO)));
        downloaded();
        // Rows come newest first, and exactly one MMS is expected in the inbox.
        Cursor mms = app.getContentResolver().query(Uri.parse("content://mms/inbox"), null, null, null, "_id DESC");
        assertEquals(1, mms.getCount());
        mms.moveToFirst();
        String mid = mms.getString(mms.getColumnIndex("_id"));
        mms.close();
        assertEquals(1, count("content://mms/part", "mid = " + mid + " AND ct = 'text/plain' AND text = 'Coucou !'"));
        assertEquals(1, count("content://mms/part", "mid = " + mid + " AND ct = 'image/jpeg'"));
        // The address row of this type must carry Bruno's number.
        Cursor addr = app.getContentResolver().query(Uri.parse("content://mms/" + mid + "/addr"), null, "type = 137", null, null);
        assertTrue(addr.moveToFirst());
        assertEquals(BRUNO, addr.getString(addr.getColumnIndex("address")));
        addr.close();
        assertTrue(TestPhone.waitFor(() -> WeezyService.pendingCount == 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The conversation cache and the per-number notification are updated from the text part,
        // as with an SMS.
        assertEquals("Coucou !", conversation(BRUNO).type);
        assertNotNull(notifications.getNotification(null, AppUtils.getNumberKey(BRUNO)));

        // Bruno's new avatar, on an APN with no port, at a location with a query
        AppDataStore.putString2("apn_port", "");
        File avatar = new File(WeezyService.getSocialDir() + "/" + id + "/avatar.jpg");
        byte[] ind = mmsc.makeNotificationInd(mmsc.store(friendMms("#Weezy avatar", null), BRUNO));
        // The query is 7 bytes: six characters and a NUL. The indication's last byte is dropped
        // and the query is copied over it, so the location string gains "?t=a-1" and stays
        // NUL-terminated; located is ind.length + 6 bytes long.
        byte[] query = "?t=a-1\0".getBytes();
        byte[] located = Arrays.copyOf(ind, ind.length - 1 + query.length);
        System.arraycopy(query, 0, located, ind.length - 1, query.length);
        TestPhone.deliverWapPush(app, located);
        downloaded();
        // The avatar MMS is written into the friend's folder, named by the friend's id.
        assertTrue(TestPhone.waitFor(() -> avatar.length() > 0));
        // The inbox still holds one MMS: the avatar MMS is not added to it.
        assertTrue(TestPhone.waitFor(() -> count("content://mms/inbox", null) == 1));
        assertTrue(TestPhone.waitFor(() -> WeezyService.pendingCount == 0));
        mmsc.stop();
    }

    /**
     * Waits, without running the main thread, until the download has replaced the notification's
     * row: MmsMonitor2 takes the newest row as soon as it is told of it, even while PduPersister is
     * still writing its parts and address.
     */
    private void downloaded() throws InterruptedException {
        // Polls for at most five seconds; the assertion after the loop fails the test if
        // notification rows remain.
        long end = System.currentTimeMillis() + 5000;
        while (count("content://mms", "m_type = 130") > 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(0, count("content://mms", "m_type = 130"));
    }

    /** An m-send-req as the friend's phone composes it: subject, text, a JPEG. */
    private byte[] friendMms(String subject, String text) throws Exception {
        SendReq req = new SendReq();
        // Addressed to the profile number that makeFriend sets.
        req.addTo(new EncodedStringValue("+33600000001"));
        // The subject and the text part are optional; the JPEG part is always added, last.
        if (subject != null) req.setSubject(new EncodedStringValue(subject));
        PduBody body = new PduBody();
        if (text != null) {
            PduPart part = new PduPart();
            part.setContentType("text/plain".getBytes());
            part.setCharset(106);
            part.setContentLocation("text.txt".getBytes());
            part.setData(text.getBytes("UTF-8"));
            body.addPart(part);
        }
        PduPart jpg = new PduPart();
        jpg.setContentType("image/jpeg".getBytes());
        jpg.setContentLocation("photo.jpg".getBytes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 64×48 bitmap compressed at quality 80 gives real JPEG bytes.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        jpg.setData(out.toByteArray());
        body.addPart(jpg);
        req.setBody(body);
        // PduComposer encodes the request into the wire bytes that the MMSC stores and later
        // serves.
        return new PduComposer(app, req).make();
    }

    /** Job 7: at midnight the birthday alarm notifies the friends born today, and is set again for the next midnight. */
    @Test
    public void birthdayAlarmNotifiesAndIsSetAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String bruno = makeFriend("Bruno Petit", BRUNO);
        String alice = friend("Alice Martin", ALICE);
        Calendar day = Calendar.getInstance();
        // Bruno's birthday falls on today's month and day and Alice's on tomorrow's, so only Bruno
        // qualifies when the alarm fires today.
        FriendStore.setFriendAttribute(bruno, "birthday", "1990/" + new SimpleDateFormat("MM/dd", Locale.getDefault()).format(day.getTime()));
        day.add(Calendar.DAY_OF_MONTH, 1);
        FriendStore.setFriendAttribute(alice, "birthday", "1992/" + new SimpleDateFormat("MM/dd", Locale.getDefault()).format(day.getTime()));
        Robolectric.buildService(WeezyService.class).create();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        // Robolectric's getNextScheduledAlarm removes the alarm from the schedule, so the alarm
        // found by peek afterwards must be a new one.
        ShadowAlarmManager.ScheduledAlarm midnight = alarms.getNextScheduledAlarm();
        assertEquals(AlarmBirthdayReceiver.class.getName(), shadowOf(midnight.operation).getSavedIntent().getComponent().getClassName());
        // Fires the PendingIntent as the alarm manager would at midnight.
        midnight.operation.send();
        TestPhone.idle();
        Notification n = notifications.getNotification(bruno, -12);
        assertNotNull(n);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Bruno Petit"));
        assertNull(notifications.getNotification(alice, -12));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotNull(next);
        assertEquals(AlarmBirthdayReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        // The new alarm is expected to have the same trigger time as the one that fired.
        assertEquals(midnight.triggerAtTime, next.triggerAtTime);
    }

    /** Job 8: the APN editor asks APNList for a carrier of res/raw/apns.xml, takes its mmsc, proxy and port, and saves them. */
    @Test
    public void apnListFillsTheEditorWhichSavesTheApn() {
        // as Chat opens it when no MMSC is set
        PrefActivity pref = Robolectric.buildActivity(PrefActivity.class, new Intent(app, PrefActivity.class)
                .putExtra("prefPage", 4).putExtra("apn_settings", true)).setup().get();
        // With these extras PrefActivity opens the APN editor dialog at once.
        Dialog editor = ShadowDialog.getLatestDialog();
        // The predefined button starts APNList for a result.
        editor.findViewById(R.id.btn_predefined).performClick();
        Intent forApn = shadowOf(pref).getNextStartedActivityForResult().intent;
        assertEquals(APNList.class.getName(), forApn.getComponent().getClassName());

        APNList apnList = Robolectric.buildActivity(APNList.class, forApn).setup().get();
        ListView carriers = (ListView) apnList.findViewById(R.id.list_apn);
        // res/raw/apns.xml yields five carriers; typing "te" filters the list to two.
        assertEquals(5, carriers.getAdapter().getCount());
        ((EditText) apnList.findViewById(R.id.edit_carrier)).setText("te");
        // Idling lets the filter run on the main looper.
        TestPhone.idle();
        assertEquals(2, carriers.getAdapter().getCount());
        // Picks the second filtered row.
        carriers.performItemClick(null, 1, 1);
        assertTrue(apnList.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apnList).getResultCode());
        Intent result = shadowOf(apnList).getResultIntent();
        // The result holds the mmsc, the proxy and the port, in that order.
        assertArrayEquals(new String[] { "http://mmsc.testnet.test:8002", "10.0.0.5", "80" }, result.getStringArrayExtra("apn"));

        shadowOf(pref).receiveResult(forApn, Activity.RESULT_OK, result);
        assertEquals("http://mmsc.testnet.test:8002", ((EditText) editor.findViewById(R.id.edit_apn_mmsc)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_apn_port)).setText("8080");
        editor.findViewById(R.id.btn_valid).performClick();
        assertEquals("http://mmsc.testnet.test:8002", AppDataStore.getString("apn_mmsc", ""));
        assertEquals("10.0.0.5", AppDataStore.getString("apn_proxy", ""));
        assertEquals("8080", AppDataStore.getString("apn_port", ""));
        assertTrue(!editor.isShowing());
    }

    /** Job 9: the number-change notification opens NumeroDialog on the friend's name; the storage one opens SocialPendingToast on the storage state. */
    @Test
    public void notificationsOpenNumeroDialogAndSocialPendingToast() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        makeFriend("Bruno Petit", BRUNO);
        // The friend's date value is the argument of the numero command; an SMS carrying it from a
        // new number moves the friend to that number.
        long date = FriendStore.getFriendByNumero(BRUNO).date;
        TestPhone.deliverSms(app, "+33622223333", "#Weezy 3 numero 0 0 0 " + date);
        assertEquals("+33622223333", FriendStore.getFriendByNumero("+33622223333").numero);
        // The contentIntent of that notification opens NumeroDialog.
        Intent open = shadowOf(notifications.getNotification(null, -13).contentIntent).getSavedIntent();
        NumeroDialog numero = Robolectric.buildActivity(NumeroDialog.class, open).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bruno Petit" + app.getString(R.string.info_changed_his_phone_number),
                shadowOf(dialog).getMessage().toString());
        // The positive button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPhone.idle();
        assertTrue(numero.isFinishing());

        // With storage shared, the command is kept as pending and the storage notification is
        // posted; its activity shows a toast with the storage state's text and then finishes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        TestPhone.deliverSms(app, BRUNO, "#Weezy 3 weez 0 0 0");
        open = shadowOf(notifications.getNotification(null, -40).contentIntent).getSavedIntent();
        SocialPendingToast toast = Robolectric.buildActivity(SocialPendingToast.class, open).setup().get();
        assertEquals(app.getString(R.string.MEDIA_SHARED), ShadowToast.getTextOfLatestToast());
        assertTrue(toast.isFinishing());
    }

    /** In the Chat: MMS mode from the menu, a picture from the gallery, a text, then Send. */
    private void sendMmsFromChat(Chat chat, String text) throws Exception {
        // The menu item is clicked only when the Chat is not yet in MMS mode, so the second call
        // in Job 5 keeps the mode.
        if (!Chat.isMmsMode(chat)) shadowOf(chat).clickMenuItem(R.id.sms_mms);
        // The attachment opens a dialog list; its first item is expected to start the gallery
        // pick.
        chat.findViewById(R.id.layout_attachmentBackground).performClick();
        ListView menu = ChatTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // nanoTime makes each picture's name unique, so two calls in one test do not overwrite
        // each other's file.
        File picture = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        // Delivers the picked file's URI as the gallery's result.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Chat.getInputEdit(chat).setText(text);
        // Send would start MmsCompressor, which reads ActivityManager.getProcessMemoryInfo (null
        // under Robolectric); the parts are handed over as it hands them when done
        MmsPart txt = new MmsPart();
        txt.name = "MMS";
        txt.contentType = "text/plain";
        txt.data = text.getBytes("UTF-8");
        MmsPart jpg = new MmsPart();
        jpg.name = "photo";
        jpg.contentType = "image/jpeg";
        jpg.data = AppUtils.readFileBytes(picture.getPath());
        // Text first, then the picture; Job 5 checks that the picture is the second part.
        Chat.sendMmsParts(chat, new MmsPart[] { txt, jpg });
    }

    /** The phone brings up the cellular MMS network the app asked for. */
    private static void giveMmsNetwork(ConnectivityManager cm) {
        // Waits until the app has requested a network before answering.
        assertTrue(TestPhone.waitFor(() -> !shadowOf(cm).getNetworkCallbacks().isEmpty()));
        // Walks a copy, so callbacks that unregister while handling onAvailable do not change the
        // list being walked.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(new MmsNetwork());
        }
    }

    /** The cellular network; its connections are the JVM's (Network's own resolver needs libcore). */
    private static final class MmsNetwork extends Network {
        MmsNetwork() {
            super(101);
        }

        @Override
        public URLConnection openConnection(URL url) throws IOException {
            // Without a proxy argument, the connection is direct.
            return url.openConnection(java.net.Proxy.NO_PROXY);
        }

        @Override
        public URLConnection openConnection(URL url, java.net.Proxy proxy) throws IOException {
            return url.openConnection(proxy);
        }
    }

    /** ChatList from the launcher, then the Chat of its only conversation (name, number), as a tap opens it. */
    private Chat openChat(String name, String number) {
        TestPhone.addContact(name, number);
        // The one-minute-old "Bonjour" SMS gives ChatList its only conversation row.
        TestPhone.addSms(number, "Bonjour", 1, System.currentTimeMillis() - 60000);
        // Started with the launcher intent, as the home screen starts the app.
        ChatList chatList = Robolectric.buildActivity(ChatList.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ListView rows = ChatTest.find(chatList.getWindow().getDecorView(), ListView.class);
        assertTrue(TestPhone.waitFor(() -> rows.getChildCount() > 0));
        // Clicking row 0 records the Chat start intent; the Chat is then built from that intent.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        // not made visible: the sending bubble's endless animation would be drawn frame after frame
        Chat chat = Robolectric.buildActivity(Chat.class, shadowOf(chatList).getNextStartedActivity())
                .create().start().postCreate(null).resume().get();
        // The Chat's message list loads asynchronously; returning earlier would let tests read a
        // stale or null list.
        assertTrue(TestPhone.waitFor(() -> ChatAdapter.messages != null && chat.messageList.getAdapter() != null));
        return chat;
    }

    /** My profile and one friend with a page, as an accepted invitation leaves them. */
    private static String makeFriend(String name, String numero) {
        // Creates the app folders, writes my profile to both the XML store and preferences, and
        // creates the friends file before the friend is added.
        AppUtils.createAppDirectories();
        XmlStore.createDefaultProfile();
        XmlStore.setRootAttributes(new String[] { "name", "numero" }, new String[] { "Ann Lee", "+33600000001" });
        AppDataStore.putString2("name", "Ann Lee");
        AppDataStore.putString2("numero", "+33600000001");
        AppDataStore.putBoolean2("profile_created", true);
        FriendStore.createFriendsFile();
        return friend(name, numero);
    }

    private static String friend(String name, String numero) {
        // The returned id names the friend's folder and tags the friend's notifications.
        String id = FriendStore.saveFriend(name, numero, "friend", "");
        FriendStore.createProfileFile(id, "0", "0", "0", "1", "2", "3", "4", "5", "6", "");
        return id;
    }

    /**
     * A depth-first search over the view tree for a TextView whose text matches exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A null where counts every row of the URI; the cursor is closed before the count is returned.
     */
    private int count(String uri, String where) {
        Cursor c = app.getContentResolver().query(Uri.parse(uri), null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Returns the first cached conversation whose number AppUtils.isSameNumber matches, or null
     * when none does.
     */
    private SmsItem conversation(String number) {
        for (Object o : AppDataStore.loadConversations(app)) {
            if (AppUtils.isSameNumber(number, ((SmsItem) o).number)) return (SmsItem) o;
        }
        return null;
    }
}

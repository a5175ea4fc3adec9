/*
 * Covers scheduled SMS and MMS from end to end through ScheduledMessageList. The schedule helper
 * types the recipients and text and picks tomorrow at hour:05 with the date and time dialogs, and
 * fire replays an alarm's PendingIntent and builds the activity it starts. Each test compares
 * AppDataStore's stored AlarmItems, the list adapter and the alarms in Robolectric's AlarmManager
 * shadow. The MMS test also runs a local MMSC server and parses the PDU it receives, and the
 * deletion test simulates a reboot to check that WeezyService sets the stored alarm again.
 */
package com.sms.social.weezy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import com.google.android.mms.pdu_alt.PduBody;
import com.google.android.mms.pdu_alt.PduParser;
import com.google.android.mms.pdu_alt.SendReq;

import mmsc.MmscServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlarmItem;
import unnamed.AppDataStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DirectNetworkShadow.class)
public class ScheduledMessageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestPhone.install();
    }

    /** Starts the app (ChatList), then opens the list the way Tools does (its second row). */
    private ScheduledMessageList openList() {
        // Row 1 of Tools is the scheduled message list.
        return TestPhone.openTool(1, ScheduledMessageList.class);
    }

    /** Types and adds each number, types the text, picks tomorrow at hour:05 and taps send. */
    private Calendar schedule(ScheduledMessageList list, String text, int hour, String... numbers) {
        // Each number is typed and added separately, so one message can carry several recipients.
        for (String number : numbers) {
            ((EditText) list.findViewById(R.id.edit_recipient)).setText(number);
            list.findViewById(R.id.layout_contactBackground).performClick();
        }
        ((EditText) list.findViewById(R.id.edit_chat)).setText(text);
        // For example, with hour 14 a run on the 3rd yields the 4th at 14:05:00.000; seconds and
        // milliseconds are zeroed so the stored time can be compared exactly.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, 5);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        // The date dialog must be confirmed before the time dialog opens, and each one is taken as
        // the latest dialog shown.
        list.findViewById(R.id.btn_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list.findViewById(R.id.btn_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the pickers' results settle before send reads the chosen time.
        TestPhone.idle();
        list.findViewById(R.id.layout_sendBackground).performClick();
        TestPhone.idle();
        return when;
    }

    /** Fires the alarm's PendingIntent as AlarmManager would and starts what the receiver starts. */
    private Activity fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // AlarmManager is not run here, so sending the operation stands in for the alarm going
        // off.
        alarm.operation.send();
        TestPhone.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // Builds whatever activity the receiver asked for, by class name, and runs its lifecycle
        // so it does its work.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
    }

    @Test
    public void scheduledSmsIsSentWhenItsAlarmFires() throws Exception {
        ScheduledMessageList list = openList();
        Calendar when = schedule(list, "Happy birthday", 14, "0611223344");

        List stored = AppDataStore.loadScheduledMessages(app);
        assertEquals(1, stored.size());
        AlarmItem item = (AlarmItem) stored.get(0);
        assertEquals("Happy birthday", item.body);
        // The stored time is the exact instant picked in the dialogs.
        assertEquals(when.getTimeInMillis(), item.time);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        // peekNextScheduledAlarm returns the earliest alarm, which here is the only one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(1, list.messageAdapter.getCount());

        Activity sender = fire(alarm);
        // The alarm's receiver opens SendScheduledMessage, and its setup sends the SMS through
        // TestPhone.
        assertTrue(sender instanceof SendScheduledMessage);
        TestPhone.Sent sent = TestPhone.takeSentText();
        assertNotNull(sent);
        assertEquals("0611223344", sent.to);
        assertEquals("Happy birthday", sent.text);
        // A message that has been sent is removed from the store.
        assertTrue(AppDataStore.loadScheduledMessages(app).isEmpty());
    }

    @Test
    public void scheduledMmsWithPictureGoesToTheMmscWhenItsAlarmFires() throws Exception {
        // The finally block stops the server even when an assertion fails.
        MmscServer mmsc = TestPhone.startMmsc();
        try {
            ScheduledMessageList list = openList();
            // Switches the composer to MMS so an attachment can be added.
            shadowOf(list).clickMenuItem(R.id.sms_mms);
            // Writes a 320 by 240 blue JPEG under the app's external files dir to use as the
            // attachment.
            File picture = TestPhone.writePicture(new File(app.getExternalFilesDir(null), "beach.jpg"), 320, 240, Color.BLUE);
            list.findViewById(R.id.layout_attachmentBackground).performClick();
            ListView menu = TestPhone.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            // The first item of the attachment dialog starts an ACTION_PICK chooser, and the test
            // answers it with the picture's file URI.
            menu.performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            assertEquals(1, list.attachments.size());
            schedule(list, "Look at this", 14, "0611223344");
            // Polls because the MMS is not in the store right after the send click's idle.
            assertTrue(TestPhone.waitFor(() -> !AppDataStore.loadScheduledMessages(app).isEmpty()));

            AlarmItem item = (AlarmItem) AppDataStore.loadScheduledMessages(app).get(0);
            assertTrue(item.isMms);
            // The MMS parts are kept in a folder named after the message id under "Scheduled
            // Message".
            File parts = new File(WeezyService.getMessagingDir() + "/Scheduled Message/" + item.id);
            assertTrue(parts.exists());
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE))
                    .peekNextScheduledAlarm();
            assertEquals(item.time, alarm.triggerAtTime);

            fire(alarm);
            ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE));
            // Waits for the sender to request a network, then grants it by calling onAvailable on
            // its callback.
            assertTrue(TestPhone.waitFor(() -> !connectivity.getNetworkCallbacks().isEmpty()));
            connectivity.getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(1));
            // The transfer is over (and the MMS network released) once the MMSC's m-send-conf is read.
            assertTrue(TestPhone.waitFor(() -> connectivity.getNetworkCallbacks().isEmpty()));
            // The server received exactly one message, which is parsed back into a SendReq.
            assertEquals(1, mmsc.getPostedMessages().size());
            SendReq req = (SendReq) new PduParser(mmsc.getPostedMessages().get(0).sendReq).parse();
            assertEquals("0611223344", req.getTo()[0].getString());
            PduBody body = req.getBody();
            // Two parts: the text first as UTF-8, then the JPEG with some data.
            assertEquals(2, body.getPartsNum());
            assertEquals("Look at this", new String(body.getPart(0).getData(), "UTF-8"));
            assertEquals("image/jpeg", new String(body.getPart(1).getContentType()));
            assertTrue(body.getPart(1).getData().length > 0);
            assertTrue(AppDataStore.loadScheduledMessages(app).isEmpty());
            // After a successful send, both the stored entry and its parts folder are gone.
            assertTrue(!parts.exists());
        } finally {
            // Stops the local MMSC so later tests don't meet a running server.
            mmsc.stop();
        }
    }

    @Test
    public void deletingScheduledMessagesCancelsTheirAlarms() throws Exception {
        ScheduledMessageList list = openList();
        // First is at 9:05 with two numbers and second at 14:05 tomorrow, so the first alarm is
        // the earliest.
        Calendar first = schedule(list, "First", 9, "0611111111", "0600000000");
        Calendar second = schedule(list, "Second", 14, "0622222222");
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(first.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // Tap the older row (the list shows the newest first) and confirm its removal.
        ListView rows = (ListView) list.findViewById(R.id.list);
        // Row 1 is the older message, First, because the list shows the newest first.
        rows.performItemClick(null, 1, 1);
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.messageAdapter.getCount());
        List stored = AppDataStore.loadScheduledMessages(app);
        assertEquals(1, stored.size());
        AlarmItem kept = (AlarmItem) stored.get(0);
        assertEquals("Second", kept.body);
        // Recipients are stored joined by ';' with a trailing separator.
        assertEquals("0622222222;", kept.address);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(second.getTimeInMillis(), alarm.triggerAtTime);
        // The remaining alarm is the kept message's, found by the "id" extra in its saved intent.
        assertEquals(kept.id, shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0));

        // A reboot loses the alarms; the service started at boot arms the stored one again.
        alarmManager.cancel(alarm.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestPhone.idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WeezyService.class.getName(), service.getComponent().getClassName());
        // The service is built from the start request recorded for the boot broadcast, and three
        // seconds of the main looper let it set the alarm again.
        Robolectric.buildService(WeezyService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarm = alarms.peekNextScheduledAlarm();
        assertEquals(second.getTimeInMillis(), alarm.triggerAtTime);
        // The alarm set again carries the message body in its intent.
        assertEquals("Second", shadowOf(alarm.operation).getSavedIntent().getStringExtra("body"));

        // "Remove all" from the menu.
        schedule(list, "Third", 20, "0633333333");
        assertEquals(2, alarms.getScheduledAlarms().size());
        // This list uses the same remove-all menu id as the notification message list.
        shadowOf(list).clickMenuItem(R.id.notimessage_remove);
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.messageAdapter.getCount());
        assertTrue(AppDataStore.loadScheduledMessages(app).isEmpty());
        // Remove all empties the adapter and the store and cancels every alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}

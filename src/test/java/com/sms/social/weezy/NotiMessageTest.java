/*
 * Covers notification messages from end to end: typing one into NotiMessageList, its ongoing
 * notification, sending it with a tap, deleting it, and reposting it after a reboot. Each test
 * opens the list through TestPhone, writes messages with the write helper, then checks three
 * places that must agree: the list's adapter, AppDataStore's stored messages, and the
 * notifications recorded by Robolectric's notification manager shadow. A notification is looked up
 * by the message id as a string tag together with the fixed id -31.
 */
package com.sms.social.weezy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.AppDataStore;
import unnamed.NotiMessage;

@RunWith(RobolectricTestRunner.class)
public class NotiMessageTest {

    private Application app;
    /**
     * Shadow of the real notification manager; it keeps every posted notification, so tests can
     * check what is shown and what was cancelled.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestPhone.install();
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    /** Starts the app (ChatList), then opens the list the way Tools does (its first row). */
    private NotiMessageList openList() {
        // Row 0 of Tools is the notification message list.
        return TestPhone.openTool(0, NotiMessageList.class);
    }

    /** Types a number, adds it, types the text and taps the send button; returns the new message. */
    private NotiMessage write(NotiMessageList list, String number, String text) {
        ((EditText) list.findViewById(R.id.edit_recipient)).setText(number);
        // This click adds the typed number as a recipient, and it has to happen before the send
        // click.
        list.findViewById(R.id.layout_contactBackground).performClick();
        ((EditText) list.findViewById(R.id.edit_chat)).setText(text);
        list.findViewById(R.id.layout_sendBackground).performClick();
        // Runs the queued main-thread work, so the message is stored and its notification posted
        // before the store is read.
        TestPhone.idle();
        // Takes the first stored entry as the new message, so the store is expected to list the
        // newest first; the second test relies on this when it calls write twice.
        return (NotiMessage) AppDataStore.loadNotiMessages(app).get(0);
    }

    @Test
    public void notiMessageIsSentByTappingItsNotification() throws Exception {
        NotiMessageList list = openList();
        NotiMessage message = write(list, "0611223344", "On my way");
        assertEquals("On my way", message.body);
        assertEquals(1, list.messageAdapter.getCount());
        // Checks for a notification tagged with the message id as a string under id -31.
        Notification shown = notifications.getNotification(String.valueOf(message.id), -31);
        assertNotNull(shown);
        // An ongoing notification cannot be swiped away, so it stays until the message is sent or
        // deleted.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("On my way", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the PendingIntent only records the activity start, so the activity is built by
        // hand below.
        shown.contentIntent.send();
        TestPhone.idle();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SendNotiMessage.class.getName(), tap.getComponent().getClassName());
        // setup() runs the activity's lifecycle, which does the send through TestPhone.
        Robolectric.buildActivity(SendNotiMessage.class, tap).setup();
        TestPhone.Sent sent = TestPhone.takeSentText();
        assertNotNull(sent);
        assertEquals("0611223344", sent.to);
        assertEquals("On my way", sent.text);
        // A message that has been sent leaves the store.
        assertTrue(AppDataStore.loadNotiMessages(app).isEmpty());
    }

    @Test
    public void deletedNotiMessagesLeaveAndTheOthersComeBackAfterBoot() throws Exception {
        NotiMessageList list = openList();
        NotiMessage first = write(list, "0611111111", "First");
        NotiMessage second = write(list, "0622222222", "Second");
        // Both messages have live notifications before the deletion.
        assertNotNull(notifications.getNotification(String.valueOf(first.id), -31));

        // Tap the older row (the list shows the newest first) and confirm its removal.
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 1, 1);
        // Confirms the delete dialog, which should remove the older message's notification and
        // stored entry but not the newer one's.
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(notifications.getNotification(String.valueOf(first.id), -31));
        assertNotNull(notifications.getNotification(String.valueOf(second.id), -31));
        List stored = AppDataStore.loadNotiMessages(app);
        assertEquals(1, stored.size());
        assertEquals(second.id, ((NotiMessage) stored.get(0)).id);

        // A reboot clears the notifications; the service started at boot posts the stored one again.
        ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();
        // The boot receiver only asks for WeezyService to start, so the test reads that request
        // and builds the service itself.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestPhone.idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WeezyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(WeezyService.class, service).create().startCommand(0, 1);
        // Moves the main looper ahead three seconds so the service's posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Exactly one notification is back, so the deleted message stayed gone.
        assertEquals(1, notifications.size());
        Notification again = notifications.getNotification(String.valueOf(second.id), -31);
        assertEquals("Second", again.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(again.contentIntent).getSavedIntent();
        // The tap intent carries the recipient list with a trailing ';' separator, even for a
        // single number.
        assertEquals("0622222222;", tap.getStringExtra("address"));
        assertEquals("Second", tap.getStringExtra("body"));

        // "Remove all" from the menu.
        shadowOf(list).clickMenuItem(R.id.notimessage_remove);
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.messageAdapter.getCount());
        assertTrue(AppDataStore.loadNotiMessages(app).isEmpty());
        // Remove all clears the adapter, the store and every notification.
        assertEquals(0, notifications.size());
    }
}

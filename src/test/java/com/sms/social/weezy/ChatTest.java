/*
 * Robolectric tests of the messaging screens against a simulated phone. TestPhone fills the
 * contacts and SMS providers, captures sent texts and fires their sent and delivered results, and
 * a local MmscServer takes MMS posts. Each test starts ChatList from the launcher intent, runs the
 * WeezyService it asks for by hand, opens conversations in Chat or QuickReply, and checks both the
 * views and the provider rows. The choreographer stays paused for the whole test, so main-looper
 * work advances only when settle or waitFor moves it. Controllers are recorded by start so
 * tearDown can close every screen and run its last frames before unpausing.
 */
package com.sms.social.weezy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import com.google.android.mms.pdu_alt.PduParser;
import com.google.android.mms.pdu_alt.SendReq;

import mmsc.MmscServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ChatAdapter;
import unnamed.ChatSearchMenu;
import unnamed.PreferenceListStore;
import unnamed.ScheduledMessage;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Phone numbers in international form, used both as contact numbers and as SMS addresses.
     */
    private static final String ALICE = "+33612345678";
    private static final String BRUNO = "+33611112222";
    private static final String CHLOE = "+33622223333";

    private Application app;
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Controllers the test has already paused and stopped itself.
     */
    private final List<ActivityController<?>> stopped = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestPhone.install();
        // frames only when the clock moves: a bubble's pulse never ends, so idling must not draw it
        ShadowChoreographer.setPaused(true);
    }

    /** The screens go as the test ends: no frame of theirs is left for the next test. */
    @After
    public void tearDown() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).get().isDestroyed()) continue;
            // A screen the test stopped is only destroyed here; every other screen is paused and
            // stopped first so that destroy comes at the end of a full lifecycle.
            if (!stopped.contains(started.get(i))) started.get(i).pause().stop();
            started.get(i).destroy();
        }
        // Runs the messages and frames the destroys posted while the choreographer is still
        // paused.
        settle();
        // Unpaused last so the paused state, which is global, does not carry into the next test.
        ShadowChoreographer.setPaused(false);
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible before
        // the controller is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** ChatList from the launcher intent. */
    private ChatList startChatList() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ChatList chatList = start(ChatList.class, launch).get();
        // the system starts the service ChatList asks for
        Intent service = shadowOf(app).getNextStartedService();
        // ChatList must have asked for WeezyService. Robolectric only records that request, so the
        // test creates the service and delivers one start command itself.
        assertEquals(WeezyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(WeezyService.class, service).create().startCommand(0, 1);
        settle();
        return chatList;
    }

    /** Taps row of ChatList's list and starts the Chat it asks for. */
    private Chat openRow(ChatList chatList, int row) {
        ListView list = find(chatList.getWindow().getDecorView(), ListView.class);
        // The list fills after the screen starts, so the wait is for an adapter and enough child
        // views to hold the row.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() > row));
        // The row's view, position and id are passed as a real tap would give them.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Intent intent = shadowOf(chatList).getNextStartedActivity();
        assertEquals(Chat.class.getName(), intent.getComponent().getClassName());
        Chat chat = start(Chat.class, intent).get();
        // ChatAdapter.messages is static and is filled when the conversation loads. Both it and
        // the list's adapter must exist before the test reads either.
        assertTrue(waitFor(() -> ChatAdapter.messages != null && chat.messageList.getAdapter() != null));
        return chat;
    }

    @Test
    public void openConversationShowsDaysAndMarksRead() {
        long now = System.currentTimeMillis();
        long alice = TestPhone.addContact("Alice Martin", ALICE);
        // Type 2 is a sent text and 1 a received one, as in the Telephony SMS types. The two texts
        // at noon two days ago share one day, and the third, a second before now, falls on today.
        TestPhone.addSms(ALICE, "Hier soir", 2, noon(2));
        TestPhone.addSms(ALICE, "Bonne nuit", 1, noon(2) + 60000);
        TestPhone.addSms(ALICE, "On se voit demain ?", 1, now - 1000);
        ChatList chatList = startChatList();
        Chat chat = openRow(chatList, 0);
        assertEquals("Alice Martin", chat.getTitle().toString());
        // the home icon shows her contact card
        shadowOf(chat).clickMenuItem(android.R.id.home);
        // The home item must start a view of the contact URI built from the id addContact
        // returned.
        assertEquals("content://com.android.contacts/contacts/" + alice, shadowOf(chat).getNextStartedActivity().getDataString());
        // a day separator before each day's messages: day, out, in, day, in
        ListView list = chat.messageList;
        // Each entry's body text is read from its sender field, which is empty for a day
        // separator.
        int[] kinds = { 0, 2, 1, 0, 1 };
        String[] texts = { "", "Hier soir", "Bonne nuit", "", "On se voit demain ?" };
        assertEquals(kinds.length, list.getAdapter().getCount());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], list.getAdapter().getItemViewType(i));
            assertEquals(texts[i], ChatAdapter.messages.get(i).sender);
        }
        // Row 3 is today's separator because the last text is only a second old.
        View today = list.getAdapter().getView(3, null, list);
        assertEquals(app.getString(R.string.today), ((TextView) today.findViewById(R.id.txt_day)).getText().toString());
        View incoming = list.getAdapter().getView(4, null, list);
        assertEquals("On se voit demain ?", ((TextView) incoming.findViewById(R.id.txt_msg)).getText().toString());
        // the incoming ones are marked read in the provider
        assertTrue(waitFor(() -> unread() == 0));
    }

    @Test
    public void newMessageToPickedContactsIsSentDeliveredAndDraftKept() {
        TestPhone.addContact("Alice Martin", ALICE);
        TestPhone.addContact("Bruno Petit", BRUNO);
        TestPhone.addContact("Chloé Durand", CHLOE);
        // Delivery reports are switched on so the delivered callback fired later has a status to
        // set.
        AppDataStore.putBoolean2("delivery_sms", true);
        ChatList chatList = startChatList();
        // The new-message item gives a Chat intent for an empty compose screen. The same intent is
        // reused at the end to restart that screen.
        shadowOf(chatList).clickMenuItem(R.id.chat_new_msg);
        Intent compose = shadowOf(chatList).getNextStartedActivity();
        ActivityController<Chat> controller = start(Chat.class, compose);
        Chat chat = controller.get();
        settle();

        // a contact from the autocomplete
        chat.recipientEdit.requestFocus();
        // Typing a prefix filters the autocomplete off the main thread, hence the wait for exactly
        // one match.
        chat.recipientEdit.setText("Ali");
        assertTrue(waitFor(() -> chat.recipientEdit.getAdapter().getCount() == 1));
        chat.recipientEdit.showDropDown();
        // The dropdown's list is taken from AutoCompleteTextView's private mPopup field because
        // there is no public getter for it.
        ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(chat.recipientEdit, "mPopup")).getListView();
        dropDown.performItemClick(dropDown.getAdapter().getView(0, null, dropDown), 0, 0);
        settle();
        assertEquals(1, chat.recipients.size());
        // Each recipient is a String array whose first element is the number.
        assertEquals(ALICE, chat.recipients.get(0)[0]);

        // two more from ContactList
        chat.findViewById(R.id.layout_contactBackground).performClick();
        // The contact button starts ContactList for a result, and the test launches it from the
        // recorded intent.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ContactList.class.getName(), pick.intent.getComponent().getClassName());
        ContactList contacts = start(ContactList.class, pick.intent).get();
        settle();
        ListView list = find(contacts.getWindow().getDecorView(), ListView.class);
        // Every row except the contact already picked is tapped, which selects the other two
        // contacts.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.txt_contactName)).getText().toString();
            if (!name.startsWith("Alice")) list.performItemClick(row, i, list.getItemIdAtPosition(i));
        }
        shadowOf(contacts).clickMenuItem(R.id.contact_list_valid);
        // Confirming must finish with RESULT_OK and the two picked numbers in the numero extra.
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        Intent picked = shadowOf(contacts).getResultIntent();
        assertEquals(2, picked.getStringArrayExtra("numero").length);
        // The result is handed back to Chat as if ContactList had finished.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals(3, chat.recipients.size());
        // The contact picked first through the autocomplete ends the title, after the two
        // ContactList picks.
        assertEquals("Chloé Durand, Bruno Petit, Alice Martin", chat.getTitle().toString());
        // a tap on a recipient's button takes it off again
        for (int id = 2; id <= 3; id++) chat.findViewById(id).performClick();
        assertEquals(1, chat.recipients.size());

        // send
        Chat.getInputEdit(chat).setText("Rendez-vous à 8h");
        chat.findViewById(R.id.layout_sendBackground).performClick();
        settle();
        // TestPhone captures the send instead of handing it to a radio, and the captured text must
        // exist.
        TestPhone.Sent sent = TestPhone.takeSentText();
        assertNotNull(sent);
        assertEquals(ALICE, sent.to);
        assertEquals("Rendez-vous à 8h", sent.text);
        // The bubble is already the last entry of the shared list before any sent result arrives.
        ScheduledMessage bubble = ChatAdapter.messages.get(ChatAdapter.messages.size() - 1);
        assertEquals("Rendez-vous à 8h", bubble.sender);
        // A RESULT_OK sent callback marks the bubble sent. A status of -1 is Telephony's no-status
        // value, because no delivery report has come yet.
        TestPhone.fireSent(sent, Activity.RESULT_OK);
        settle();
        assertTrue(bubble.sent);
        assertEquals(-1, bubble.status);
        // half a second later the bubble takes the id the provider gave the sent SMS
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The sent box row is found by address, and its _id must be the bubble's title.
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms/sent"), null, "address = ?", new String[] { ALICE }, null);
        assertTrue(c.moveToFirst());
        assertEquals(c.getString(c.getColumnIndex("_id")), bubble.title);
        c.close();
        // The delivered callback sets status 0, Telephony's complete value, both on the bubble and
        // on exactly one row of the sent box.
        TestPhone.fireDelivered(sent);
        settle();
        assertEquals(0, bubble.status);
        c = app.getContentResolver().query(Uri.parse("content://sms/sent"), null, "status = 0", null, null);
        assertEquals(1, c.getCount());
        c.close();
        // The input field is emptied once the text is sent.
        assertEquals("", Chat.getInputEdit(chat).getText().toString());

        // a draft is kept when the screen goes and restored when it comes back
        controller.pause().stop().destroy();
        // The same compose intent restarts an empty compose screen. Typing and then closing it
        // stores a draft, which a third start must put back in the field.
        ActivityController<Chat> draft = start(Chat.class, compose);
        Chat.getInputEdit(draft.get()).setText("À plus tard");
        draft.pause().stop().destroy();
        Chat again = start(Chat.class, compose).get();
        assertEquals("À plus tard", Chat.getInputEdit(again).getText().toString());
    }

    /**
     * Runs what is due and the frames of the next 50 ms: with the choreographer paused, a pending
     * layout's barrier holds back the main looper's messages (broadcasts too) until a frame runs.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Polls condition (settling between tries) for up to 5 s of real time; returns its last value. */
    private static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 5);
    }

    private static boolean waitFor(BooleanSupplier condition, int seconds) {
        // The deadline is in wall-clock time, not looper time, because work off the main thread,
        // such as shrinking the pictures, runs in real time.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // Settling first lets each check see what the main looper did since the last try.
            settle();
            if (condition.getAsBoolean()) return true;
            // The condition is checked before the deadline, so a condition met on the last try
            // still passes.
            if (System.currentTimeMillis() > end) return false;
            try {
                // A short real sleep lets the other threads progress between tries.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }

    @Test
    @Config(shadows = { DirectNetworkShadow.class, ProcessMemoryShadow.class })
    public void longTextTurnsToMmsAndBackAndFivePicturesGoAsOneMms() throws Exception {
        // The MMSC server is started for this test only and is stopped in the finally block even
        // when an assertion fails.
        MmscServer mmsc = TestPhone.startMmsc();
        try {
            TestPhone.addContact("Bruno Petit", BRUNO);
            TestPhone.addSms(BRUNO, "Tu as les photos ?", 1, System.currentTimeMillis() - 60000);
            Chat chat = openRow(startChatList(), 0);
            EditText input = Chat.getInputEdit(chat);

            // past sms_limit (20) parts the text becomes an MMS, and an SMS again below it
            input.setText(repeat("Bonjour ", 400));
            // 400 repeats of the 8-character word make 3200 characters, about 21 parts of 153 GSM
            // characters, which is over the limit. 200 repeats make 1600 characters, about 11
            // parts, which is under it.
            assertTrue(Chat.isMmsMode(chat));
            assertEquals(View.VISIBLE, chat.mmsFooterLayout.getVisibility());
            assertEquals(app.getString(R.string.sms_converted_to_mms), ShadowToast.getTextOfLatestToast());
            input.setText(repeat("Bonjour ", 200));
            assertFalse(Chat.isMmsMode(chat));
            assertEquals(View.GONE, chat.mmsFooterLayout.getVisibility());

            // MMS by hand, five pictures from the gallery, no sixth
            shadowOf(chat).clickMenuItem(R.id.sms_mms);
            assertTrue(Chat.isMmsMode(chat));
            // Six taps on the attachment button: the first five each pick a picture, and the sixth
            // must open no dialog because five is the limit.
            for (int i = 0; i < 6; i++) {
                // Resetting before each tap leaves getLatestDialog showing only this tap's dialog,
                // which is what lets the null check after the loop prove the sixth tap opened
                // none.
                ShadowDialog.reset();
                chat.findViewById(R.id.layout_attachmentBackground).performClick();
                settle();
                if (i == 5) break;
                ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
                // Item 0 of the attachment dialog must start an ACTION_PICK for a result.
                menu.performItemClick(menu.getChildAt(0), 0, 0);
                Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
                assertEquals(Intent.ACTION_PICK, pick.getAction());
                // A different seed for each picture makes the five files differ.
                File picture = noisyPicture(new File(app.getCacheDir(), "photo" + i + ".jpg"), i);
                // The picked file's URI comes back as the result data.
                shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            }
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(app.getString(R.string.maximum_reached), ShadowToast.getTextOfLatestToast());
            assertEquals(5, chat.attachments.size());
            assertEquals(View.VISIBLE, chat.photoGrid.getVisibility());

            input.setText("Les photos du week-end");
            chat.findViewById(R.id.layout_sendBackground).performClick();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
            // the pictures are shrunk on a thread of their own before the MMS network is asked for
            assertTrue(waitFor(() -> !shadowOf(cm).getNetworkCallbacks().isEmpty(), 30));
            // A copy of the list is iterated because a callback may unregister itself while it is
            // being called.
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                // Each requested callback is told that a network came up, which lets the waiting
                // MMS go to the MMSC.
                callback.onAvailable(ShadowNetwork.newInstance(101));
            }
            // Exactly one post must arrive, holding all five pictures.
            assertTrue(waitFor(() -> mmsc.getPostedMessages().size() == 1));
            // the MMSC's answer is read and the MMS network let go
            assertTrue(waitFor(() -> shadowOf(cm).getNetworkCallbacks().isEmpty()));
            // The posted bytes are parsed back into an M-Send.req PDU.
            SendReq req = (SendReq) new PduParser(mmsc.getPostedMessages().get(0).sendReq).parse();
            assertEquals(BRUNO, req.getTo()[0].getString());
            // Six parts: the text first, then the five pictures.
            assertEquals(6, req.getBody().getPartsNum());
            assertEquals("Les photos du week-end", new String(req.getBody().getPart(0).getData(), "UTF-8"));
            // each picture is shrunk to its share of size_mms (600 KB, less 10 KB for the text)
            int share = (614400 - 10240) / 5;
            for (int i = 1; i < 6; i++) {
                assertEquals("image/jpeg", new String(req.getBody().getPart(i).getContentType()));
                // Each source file is larger than its share, so the size check on the next line
                // shows the picture really was shrunk.
                assertTrue(new File(app.getCacheDir(), "photo" + (i - 1) + ".jpg").length() > share);
                assertTrue(req.getBody().getPart(i).getData().length <= share);
            }
            // Once sent, the attachments are cleared and the grid is hidden.
            assertEquals(0, chat.attachments.size());
            assertEquals(View.GONE, chat.photoGrid.getVisibility());
        } finally {
            mmsc.stop();
        }
    }

    /** A 480 x 360 photo of noise, which JPEG can hardly shrink: well over a fifth of an MMS at quality 95. */
    private static File noisyPicture(File file, int seed) throws IOException {
        Random random = new Random(seed);
        int[] pixels = new int[480 * 360];
        // Each pixel is opaque with a random 24-bit colour, and the fixed seed makes each file the
        // same on every run.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        Bitmap bitmap = Bitmap.createBitmap(pixels, 480, 360, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(s);
        return b.toString();
    }

    @Test
    public void messagesAreCopiedOrDeletedAndConversationsMarkedOrRemoved() {
        long now = System.currentTimeMillis();
        TestPhone.addContact("Alice Martin", ALICE);
        TestPhone.addContact("Bruno Petit", BRUNO);
        TestPhone.addContact("Chloé Durand", CHLOE);
        TestPhone.addSms(CHLOE, "Coucou", 1, noon(3));
        TestPhone.addSms(BRUNO, "Tu viens ?", 1, noon(1));
        TestPhone.addSms(ALICE, "Hier soir", 2, noon(2));
        TestPhone.addSms(ALICE, "Bonne nuit", 1, noon(2) + 60000);
        TestPhone.addSms(ALICE, "On se voit demain ?", 1, now - 1000);
        ChatList chatList = startChatList();
        ListView rows = find(chatList.getWindow().getDecorView(), ListView.class);
        // Rows are ordered by latest message: the ALICE thread (a second ago) first, BRUNO's at
        // noon yesterday second, and CHLOE's three days ago last. This is why rows 1 and 2 are
        // used below.
        assertTrue(waitFor(() -> rows.getChildCount() == 3));

        // ChatList: Bruno's conversation marked read, then unread again
        for (boolean unread : new boolean[] { false, true }) {
            longPress(rows, 1);
            shadowOf(chatList).clickMenuItem(R.id.chat_mark);
            settle();
            // An unread conversation shows an animation on its image view. Marking the row read
            // must remove the animation, and marking it unread must bring it back.
            assertEquals(unread, rows.getChildAt(1).findViewById(R.id.layout_img).getAnimation() != null);
        }
        // Chloé's conversation removed, once confirmed
        longPress(rows, 2);
        shadowOf(chatList).clickMenuItem(R.id.chat_remove);
        // Confirms the removal dialog; the row and its texts go only after this.
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        // The removed thread's texts are gone from the provider while the other thread keeps its
        // own.
        assertEquals(0, count("address = '" + CHLOE + "'"));
        assertEquals(1, count("address = '" + BRUNO + "'"));

        // Chat: two messages copied, one deleted
        Chat chat = openRow(chatList, 0);
        ListView list = chat.messageList;
        // Five rows: two day separators and three texts.
        assertTrue(waitFor(() -> list.getChildCount() == 5));
        // The long press on row 1 starts selection with that row, and a plain tap on row 2 then
        // adds it.
        longPress(list, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(chat).clickMenuItem(R.id.chat_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied texts are joined in list order with a blank line between them.
        assertEquals("Hier soir\n\nBonne nuit", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying ends selection mode.
        assertFalse(chat.messageAdapter.selectionMode);

        // Row 4 is today's only text. Deleting it leaves two texts for the ALICE number in the
        // provider and three list entries, because today's separator goes too.
        longPress(list, 4);
        shadowOf(chat).clickMenuItem(R.id.chat_remove);
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> count("address = '" + ALICE + "'") == 2));
        assertTrue(waitFor(() -> ChatAdapter.messages.size() == 3));
        assertEquals("Bonne nuit", ChatAdapter.messages.get(2).sender);
    }

    /** An SMS comes in while a conversation is open; back on ChatList, the reload it asks for and onResume's load overlap. */
    @Test
    public void conversationListShowsWhenTwoLoadsOverlap() throws InterruptedException {
        TestPhone.addSms(ALICE, "Hier soir", 2, noon(2));
        TestPhone.addSms(BRUNO, "Tu viens ?", 1, noon(1));
        ChatList chatList = startChatList();
        // The first recorded controller is ChatList's, kept so the test can pause and resume it
        // around the delivery.
        ActivityController<?> list = started.get(0);
        openRow(chatList, 0);
        list.pause();
        deliverSms(BRUNO, "Tu es là ?");
        // the user comes back as the receiver's reload is due 500 ms on: both load at once
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        list.resume();
        // A second and a half of real time lets the work outside the main looper finish before the
        // last settle.
        Thread.sleep(1500);
        settle();
        // The overlapping loads must still leave one entry per conversation, both in the static
        // list and in the adapter.
        assertEquals(2, ChatList.conversations.size());
        assertEquals(2, find(chatList.getWindow().getDecorView(), ListView.class).getAdapter().getCount());
    }

    @Test
    public void searchInConversationShowsMatchesUnderTheirDays() throws Exception {
        long now = System.currentTimeMillis();
        TestPhone.addContact("Alice Martin", ALICE);
        TestPhone.addSms(ALICE, "Hier soir", 2, noon(2));
        TestPhone.addSms(ALICE, "Bonne nuit", 1, noon(2) + 60000);
        TestPhone.addSms(ALICE, "Et ce SOIR ?", 1, now - 1000);
        Chat chat = openRow(startChatList(), 0);
        ListView list = chat.messageList;
        // Five rows: two separators and three texts.
        assertEquals(5, list.getAdapter().getCount());

        // a swipe from the right edge opens the right menu; its search runs a second after the last key
        View screen = chat.getWindow().getDecorView();
        // The touches run at mid-height: down 5 px from the right edge, a move to 60 px in, then a
        // move to the middle of the screen.
        int w = screen.getWidth(), y = screen.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] at : new int[][] { { MotionEvent.ACTION_DOWN, w - 5 }, { MotionEvent.ACTION_MOVE, w - 60 }, { MotionEvent.ACTION_MOVE, w / 2 } }) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, at[0], at[1], y, 0));
        }
        // The right-hand menu must be open and the left-hand one must stay shut.
        assertTrue(chat.drawer.chatMenu.sideMenu.isMenuShowing());
        assertFalse(chat.drawer.menu.isMenuShowing());
        EditText search = (EditText) chat.findViewById(R.id.edit_search);
        assertTrue(search.isShown());
        search.setText("soir");
        // 1100 ms of looper time covers the one-second delay after the last key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        // Matching ignores case, so the text in capitals matches too. Each match keeps the
        // separator of its day, and the text without the word is dropped.
        String[] texts = { "", "Hier soir", "", "Et ce SOIR ?" };
        for (int i = 0; i < texts.length; i++) {
            // An empty text marks a separator row, which must have view type 0.
            assertEquals(texts[i].isEmpty(), list.getAdapter().getItemViewType(i) == 0);
            assertEquals(texts[i], chat.messageAdapter.getVisibleMessages().get(i).sender);
        }
        TextView match = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.txt_msg);
        assertEquals("Et ce SOIR ?", match.getText().toString());

        // an empty field shows the whole conversation again
        search.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(5, list.getAdapter().getCount());
        // Clearing the field also resets the static query.
        assertEquals("", ChatSearchMenu.searchQuery);

        // a match deleted while the search shows only the matches is the one picked
        search.setText("soir");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
        // Row 3 is the only match of today. Deleting it from the filtered list must remove that
        // text even though its position differs from the one in the full conversation.
        longPress(list, 3);
        shadowOf(chat).clickMenuItem(R.id.chat_remove);
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> count("address = '" + ALICE + "'") == 2));
        assertEquals(0, count("body = 'Et ce SOIR ?'"));
        assertTrue(waitFor(() -> ChatAdapter.messages.stream().noneMatch(m -> m.sender.equals("Et ce SOIR ?"))));

        // after a new start, with a delivered text and a failed MMS: the search shows their own state and deletes the failed one
        ChatAdapter.messages = null;
        // With delivery reports on, a status of 0 on the new sent row marks it delivered.
        AppDataStore.putBoolean2("delivery_sms", true);
        ContentValues delivered = new ContentValues();
        delivered.put("status", 0);
        // addSms returns the new row's URI, which is then updated with that status.
        app.getContentResolver().update(TestPhone.addSms(ALICE, "À ce soir !", 2, now), delivered, null, null);
        // The failed MMS is made of a picture file in the Pending folder under the messaging
        // directory plus a stored pending record that names it.
        File picture = new File(WeezyService.getMessagingDir() + "/Pending/", "p.jpg");
        picture.getParentFile().mkdirs();
        assertTrue(picture.createNewFile());
        PreferenceListStore store = new PreferenceListStore(app);
        // The record is split by pipes into the number, a date at noon two days ago plus two
        // minutes, the text, an empty field, the picture's file name and the type.
        store.putStringList("pending", new ArrayList<>(Arrays.asList(ALICE + "|" + (noon(2) + 120000) + "|Encore ce soir||p.jpg|MMS")));
        Chat again = openRow(startChatList(), 0);
        ListView found = again.messageList;
        // Six rows: the older day's separator with its two texts and the pending MMS, then today's
        // separator and the delivered text.
        assertTrue(waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 6));
        ((EditText) again.findViewById(R.id.edit_search)).setText("soir");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The search keeps five rows: both separators, the two older matches and today's delivered
        // text.
        assertTrue(waitFor(() -> found.getAdapter().getCount() == 5));
        assertEquals(View.VISIBLE, found.getAdapter().getView(4, null, found).findViewById(R.id.img_notSent).getVisibility());
        // Row 2 is the failed MMS, and its long press offers overflow_delete in a popup.
        longPress(found, 2);
        TestPhone.popupItem(R.id.overflow_delete);
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        // Deleting it must empty the pending list and remove its picture file.
        assertTrue(waitFor(() -> store.getStringList("pending").isEmpty()));
        assertFalse(picture.exists());
    }

    @Test
    public void quickReplyFromNotificationShowsNewMessagesAndReplies() {
        // Quick reply is switched on so the notification opens QuickReply.
        AppDataStore.putBoolean2("note_quick_reply", true);
        TestPhone.addContact("Alice Martin", ALICE);
        TestPhone.addSms(ALICE, "Salut", 2, noon(1));
        startChatList();
        // the user leaves the app; two texts come in
        stopped.add(started.get(0).pause().stop());
        deliverSms(ALICE, "Tu es où ?");
        // Looper time between the two deliveries lets the first be handled before the second
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        deliverSms(ALICE, "Réponds !");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the notification opens QuickReply on the new messages, which are then read
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up with a null tag and the id AppUtils derives from the
        // number.
        Notification n = shadowOf(nm).getNotification(null, AppUtils.getNumberKey(ALICE));
        assertNotNull(n);
        // The intent saved in the notification's PendingIntent is started directly.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(QuickReply.class.getName(), open.getComponent().getClassName());
        QuickReply reply = start(QuickReply.class, open).get();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        StringBuilder shown = new StringBuilder();
        // The entries shown are collected in order so that a failure prints them, and the two new
        // texts must come last.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.append(reply.messageAdapter.messages.get(i).sender).append('|');
        assertTrue(shown.toString(), shown.toString().endsWith("Tu es où ?|Réponds !|"));
        // Opening QuickReply leaves no unread text in the inbox, and the notification is then
        // cancelled.
        assertEquals(0, unread());
        assertTrue(waitFor(() -> shadowOf(nm).getNotification(null, AppUtils.getNumberKey(ALICE)) == null));

        // a reply goes out as an SMS and its bubble is marked sent
        EditText input = (EditText) dialog.findViewById(R.id.edit_chat);
        input.setText("J'arrive");
        dialog.findViewById(R.id.layout_sendBackground).performClick();
        settle();
        TestPhone.Sent sent = TestPhone.takeSentText();
        assertNotNull(sent);
        assertEquals(ALICE, sent.to);
        assertEquals("J'arrive", sent.text);
        ScheduledMessage bubble = reply.messageAdapter.messages.get(reply.messageAdapter.messages.size() - 1);
        assertEquals("J'arrive", bubble.sender);
        TestPhone.fireSent(sent, Activity.RESULT_OK);
        settle();
        assertTrue(bubble.sent);
        assertEquals("", input.getText().toString());
    }

    /**
     * An incoming SMS as TestPhone.deliverSms hands it over (SMS_DELIVER to the default app's
     * receiver, then the ordered SMS_RECEIVED), each settled before the next: both reach the same
     * receiver, which must be done with the first before it takes the second.
     */
    private void deliverSms(String from, String body) {
        // A separate copy of the intent, addressed by class name, goes to each receiver resolved
        // for SMS_DELIVER.
        Intent deliver = new Intent("android.provider.Telephony.SMS_DELIVER");
        // The PDUs are built by TestPhone with the current time. The format extra tells Android's
        // SMS parsing that they are 3GPP PDUs.
        deliver.putExtra("pdus", (Object[]) TestPhone.deliverPdus(from, body, System.currentTimeMillis()));
        deliver.putExtra("format", "3gpp");
        // The SMS_RECEIVED intent copies the PDUs and format from the deliver intent.
        Intent received = new Intent(deliver).setAction("android.provider.Telephony.SMS_RECEIVED");
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(deliver, 0)) {
            app.sendBroadcast(new Intent(deliver).setClassName(r.activityInfo.packageName, r.activityInfo.name));
        }
        settle();
        // Sent as an ordered broadcast.
        app.sendOrderedBroadcast(received, null);
        settle();
    }

    /** Noon, days days ago: away from midnight, so a message stays on its day. */
    private static long noon(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar carries the subtraction across months and years. Minutes and seconds keep their
        // current values, so two calls in a test differ only by whole days.
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    /** A long press on a row of list, as the user makes it. */
    private static void longPress(ListView list, int position) {
        settle();
        // Child views are indexed from the first visible row, so the position is offset by
        // getFirstVisiblePosition.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The listener is called directly with the row's view, position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        settle();
    }

    private int count(String where) {
        // The where text is a raw selection applied to every SMS box.
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private int unread() {
        // Counts inbox rows still marked unread.
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, "read = 0", null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    static <T extends View> T find(View view, Class<T> type) {
        return TestPhone.find(view, type);
    }
}

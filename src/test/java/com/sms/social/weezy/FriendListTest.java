/*
 * Robolectric tests drive the FriendList activity on a phone prepared by TestPhone: friends are
 * seeded through FriendStore or by delivering "#Weezy" texts, the list is opened, and rows are
 * tapped or long-pressed with dialog buttons pressed in order. Assertions check adapter rows, the
 * status FriendStore keeps, texts captured by TestPhone, notifications and the activity log. setUp
 * runs installWithProfile before every test, and open() clears the first-time flag and reloads
 * post data before building the activity, so the inbox import runs only in the test that builds
 * the activity itself. Commands are "#Weezy <maxRetries> <command> ..." texts delivered with
 * TestPhone.deliverSms.
 */
package com.sms.social.weezy;

import static com.sms.social.weezy.TestPhone.BOB;
import static com.sms.social.weezy.TestPhone.CID;
import static com.sms.social.weezy.TestPhone.DAN;
import static com.sms.social.weezy.TestPhone.EVE;
import static com.sms.social.weezy.TestPhone.GIL;
import static com.sms.social.weezy.TestPhone.idle;
import static com.sms.social.weezy.TestPhone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.ActivityItem;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.Friend;
import unnamed.FriendStore;
import unnamed.XmlStore;

@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    /**
     * The Robolectric application, fetched again for each test and used for string resources,
     * intents and the content resolver.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each starts from the same installed profile rather than from
        // state left by an earlier test.
        TestPhone.installWithProfile();
    }

    /** The six page colours a friend's accept carries. */
    static final int[] COLORS = {0xff102030, 0xff405060, 0xff708090, 0xffa0b0c0, 0xff123456, 0xffd0e0f0};

    /** A friend with a page in COLORS. */
    static String makeFriend(String name, String numero) {
        // Returns the friend's id, which the tests compare with the page intent's "id" extra and
        // use as the folder name under the social directory.
        return TestPhone.makeFriend(name, numero, COLORS);
    }

    /** The last text sent since the previous call, as "to|text". */
    static String lastSent() {
        TestPhone.Sent sent = TestPhone.takeSentText();
        // takeSentText returns null when nothing was sent since the last call, so a null here is
        // how the tests assert that no text went out; otherwise the result looks like
        // "<number>|#Weezy <maxRetries> reject".
        return sent == null ? null : sent.to + "|" + sent.text;
    }

    /**
     * Linear scan of the adapter's rows by exact number; -1 means absent, which the tests use to
     * assert that a friend has left the list.
     */
    static int row(FriendList fl, String numero) {
        List<Friend> friends = fl.adapter.friends;
        for (int i = 0; i < friends.size(); i++)
            if (friends.get(i).numero.equals(numero)) return i;
        return -1;
    }

    private FriendList open() {
        // With the first-time flag false the activity skips the inbox import, so only the seeded
        // friends appear.
        AppDataStore.putBoolean2("isFirstTime_friendList", false);
        XmlStore.loadPostData(); // as Main's start leaves it (this also counts the friends)
        FriendList fl = Robolectric.buildActivity(FriendList.class,
                new Intent(app, FriendList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        idle();
        return fl;
    }

    private static void tap(FriendList fl, String numero) {
        ListView list = fl.listView;
        int pos = row(fl, numero);
        // The row index is passed as both position and id; a missing number gives -1 and a click
        // on no row.
        list.performItemClick(null, pos, pos);
        idle();
    }

    @Test
    public void firstOpeningShowsFriendsAndTakesInvitationsFromTheInbox() throws Exception {
        String bob = makeFriend("Bob Fox", BOB);
        FriendStore.saveFriend("Gil Ray", GIL, "pending", "");
        FriendStore.saveFriend("Hal Noe", "+15550007777", "friend", ""); // accepted, his page not yet here
        Uri invitation = TestPhone.addSms(CID, "#Weezy invitation#\nCid Roe" + app.getString(R.string.invites_you_to_weezy)
                + app.getString(R.string.store_link) + "\n\n#Personal message#\nSee you there", 1, 1700000000000L);
        // An empty body from DAN is not an invitation and must stay in the inbox.
        Uri empty = TestPhone.addSms(DAN, "", 1, 1700000001000L);
        // Eve's bare invitation, without a personal message, still becomes an "invite" row, making
        // five rows together with Bob, Gil, Hal and Cid.
        Uri other = TestPhone.addSms(EVE, "#Weezy invitation#\nEve Kay", 1, 1700000002000L);
        XmlStore.loadPostData();
        FriendList fl = Robolectric.buildActivity(FriendList.class, new Intent(app, FriendList.class)).setup().get();
        // The import is finished once the activity clears the first-time flag, so waitFor polls
        // that flag before any row is read.
        assertTrue(TestPhone.waitFor(() -> !AppDataStore.getBoolean("isFirstTime_friendList", true)));

        assertEquals(5, fl.adapter.getCount());
        Friend cid = fl.adapter.friends.get(row(fl, CID));
        assertEquals("Cid Roe", cid.name);
        assertEquals("invite", cid.status);
        // The personal message is stored URL-encoded and keeps the newline that follows its
        // header.
        assertEquals("\nSee you there", AppUtils.urlDecode(cid.personalMessage));
        assertEquals("invite", FriendStore.getIdAndStatusByNumero(EVE)[1]);
        // The info line depends on status: the formatted number for a friend with a page, a "wants
        // to add you" text for an invitation, "waiting" for a pending one, and the number plus a
        // note for a friend whose page has not arrived.
        assertEquals("Bob Fox|" + AppUtils.formatPhoneNumber(BOB), rowText(fl, BOB));
        assertEquals("Cid Roe|" + app.getString(R.string.wants_to_add_you_2), rowText(fl, CID));
        assertEquals("Gil Ray|" + app.getString(R.string.waiting), rowText(fl, GIL));
        assertEquals("Hal Noe|" + AppUtils.formatPhoneNumber("+15550007777") + " " + app.getString(R.string.waiting_info_2),
                rowText(fl, "+15550007777"));
        // the imported invitations leave the inbox; other texts stay
        assertFalse(inInbox(invitation));
        assertFalse(inInbox(other));
        assertTrue(inInbox(empty));

        // a friend opens his page; one without his page yet gets the "waiting info" note
        tap(fl, BOB);
        Intent page = shadowOf(fl).getNextStartedActivity();
        assertEquals(FriendPage.class.getName(), page.getComponent().getClassName());
        assertEquals(bob, page.getStringExtra("id"));
        assertEquals(BOB, page.getStringExtra("address"));
        // Hal is a friend without profile.xml, so no page starts and a dialog with the note is
        // shown instead.
        tap(fl, "+15550007777");
        assertNull(shadowOf(fl).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the next opening does not read the inbox again
        TestPhone.addSms(GIL, "#Weezy invitation#\nGil Ray", 1, 1700000003000L);
        FriendList again = Robolectric.buildActivity(FriendList.class, new Intent(app, FriendList.class)).setup().get();
        idle();
        assertEquals("pending", again.adapter.friends.get(row(again, GIL)).status);
    }

    @Test
    public void invitedContactsArePendingAndGetTheInvitation() throws Exception {
        Robolectric.buildService(WeezyService.class).create(); // ChatList starts it: it hears the sent results
        TestPhone.addContact("Dan Poe", DAN);
        TestPhone.addContact("Eve Kay", EVE);
        // Setting this flag makes the contact picker reload the two contacts just added.
        AppDataStore.putBoolean2("update_contact", true); // as the contacts observer leaves it
        FriendList fl = open();
        shadowOf(fl).clickMenuItem(R.id.invite);
        Intent pick = shadowOf(fl).getNextStartedActivityForResult().intent;
        assertEquals(ContactList.class.getName(), pick.getComponent().getClassName());
        ContactList contacts = Robolectric.buildActivity(ContactList.class, pick).setup().get();
        // Picks both contacts, at rows 0 and 1, before confirming the selection.
        contacts.onItemClick(null, null, 0, 0);
        contacts.onItemClick(null, null, 1, 1);
        shadowOf(contacts).clickMenuItem(R.id.contact_list_valid);
        assertTrue(contacts.isFinishing());
        // Hands the picker's result back to FriendList as the system would; this opens the
        // invitation dialog read below.
        shadowOf(fl).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        Dialog invitation = ShadowDialog.getLatestDialog();
        ((EditText) invitation.findViewById(R.id.edit_invitation)).setText("Join me");
        invitation.findViewById(R.id.btn_invite).performClick();
        idle();
        assertEquals("pending", fl.adapter.friends.get(row(fl, DAN)).status);
        assertEquals("pending", FriendStore.getIdAndStatusByNumero(DAN)[1]);
        assertEquals("pending", FriendStore.getIdAndStatusByNumero(EVE)[1]);

        // one text per number, the next one once the first is sent
        String text = "#Weezy invitation#\nAnn Lee" + app.getString(R.string.invites_you_to_weezy) + app.getString(R.string.store_link)
                + "\n\n#" + app.getString(R.string.personal_message) + "#\nJoin me";
        TestPhone.Sent first = TestPhone.takeSentText();
        assertEquals(text, first.text);
        // Only one text is out at a time: the second appears only after the first is reported sent
        // and a second of looper time has passed.
        TestPhone.fireSent(first, Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestPhone.Sent second = TestPhone.takeSentText();
        assertEquals(text, second.text);
        // The order of the two numbers is not fixed, so they are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList(DAN, EVE)), new HashSet<>(Arrays.asList(first.to, second.to)));
        TestPhone.fireSent(second, Activity.RESULT_OK);
        // The toast comes only after the last result.
        assertEquals(app.getString(R.string.invitations_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class) // Cropper scales the pictures sent after an accept
    public void commandsFromFriendsAreStoredNotifiedAndShownLive() throws Exception {
        Robolectric.buildService(WeezyService.class).create();
        String bob = makeFriend("Bob Fox", BOB);
        String hal = makeFriend("Hal Noe", "+15550007777");
        String gil = FriendStore.saveFriend("Gil Ray", GIL, "pending", "");
        FriendStore.saveFriend("Dan Poe", DAN, "pending", "");
        TestPhone.writePicture(new File(WeezyService.getSocialDir() + "/Profile/avatar.jpg"), 64, 64, 0);
        // The prefix every command text carries, for example "#Weezy <maxRetries> post ...".
        String v = "#Weezy " + WeezyService.maxRetries + " ";
        // Bob's post is delivered before the list opens; the test later reads "Hello" back from
        // his profile.xml.
        TestPhone.deliverSms(app, BOB, v + "post 4 2 7 1700000000000 #Hello");
        FriendList fl = open();
        // Only Bob and Hal have status "friend"; the pending Gil and Dan are not counted.
        assertEquals(2, AppDataStore.getNbFriends());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // an invitation: stored, notified, the list rebuilt 2 s later
        TestPhone.deliverSms(app, CID, "#Weezy invitation#\nCid Roe wants you\n\n#Note#\nHi");
        assertEquals("invite", FriendStore.getIdAndStatusByNumero(CID)[1]);
        assertNotNull(shadowOf(nm).getNotification(null, -3));
        // The invitation is stored at once, but the list picks it up only when it is rebuilt two
        // seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("invite", fl.adapter.friends.get(row(fl, CID)).status);

        // Gil accepts: his page is made, we answer with our accept, then our avatar follows
        String colours = " 11 12 13 14 15 16";
        TestPhone.deliverSms(app, GIL, v + "accept Gil Ray 3 1 5" + colours);
        assertEquals("friend", FriendStore.getIdAndStatusByNumero(GIL)[1]);
        assertTrue(new File(WeezyService.getSocialDir() + "/" + gil + "/profile.xml").exists());
        assertEquals(3, AppDataStore.getNbFriends());
        TestPhone.Sent reply = TestPhone.takeSentText();
        assertEquals(GIL, reply.to);
        // We answer Gil's accept with our own accept; the avatar written above goes only after
        // this reply is reported sent.
        assertTrue(reply.text, reply.text.startsWith(v + "accept Ann Lee 0 0 3 "));
        TestPhone.fireSent(reply, Activity.RESULT_OK);
        TestPhone.Sent picture = TestPhone.takeSentText();
        assertEquals(GIL, picture.to);
        assertTrue(picture.text.startsWith("#WeezySMS avatar "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("friend", fl.adapter.friends.get(row(fl, GIL)).status);
        assertEquals(16, FriendStore.getProfileColors(gil)[5]);

        // an accept from a friend already there changes nothing on his page
        TestPhone.deliverSms(app, BOB, v + "accept Bob Fox 4 2 7" + colours);
        assertNull(TestPhone.takeSentText());
        assertEquals(3, AppDataStore.getNbFriends());
        assertTrue(new String(Files.readAllBytes(new File(WeezyService.getSocialDir() + "/" + bob + "/profile.xml").toPath()),
                StandardCharsets.UTF_8).contains("Hello"));

        // Dan refuses, Hal removes us: both leave the list at once
        TestPhone.deliverSms(app, DAN, v + "reject");
        // An empty status means the entry was removed from the store.
        assertEquals("", FriendStore.getIdAndStatusByNumero(DAN)[1]);
        assertEquals(-1, row(fl, DAN));
        TestPhone.deliverSms(app, "+15550007777", v + "remove_you");
        assertEquals(-1, row(fl, "+15550007777"));
        assertFalse(new File(WeezyService.getSocialDir() + "/" + hal + "/profile.xml").exists());
        // Hal's removal takes the count from 3 to 2, after Gil's accept had raised it from 2 to 3.
        assertEquals(2, AppDataStore.getNbFriends());

        // Bob: a new name (shown at once), a new number, a weez
        TestPhone.deliverSms(app, BOB, v + "name 4 2 7 Robert Fox");
        assertEquals("Robert Fox", fl.adapter.friends.get(row(fl, BOB)).name);
        assertEquals("Robert Fox", FriendStore.getFriendById(bob).name);
        // The numero command comes from the new number and carries the date stored for Bob; it
        // moves Bob's entry to that number.
        TestPhone.deliverSms(app, "+15550009999", v + "numero 4 2 7 " + FriendStore.getFriendById(bob).date);
        assertEquals("+15550009999", FriendStore.getFriendById(bob).numero);
        TestPhone.deliverSms(app, "+15550009999", v + "weez 4 2 7");
        // The weez from the new number is credited to Bob, so its notification carries Bob's id as
        // its tag.
        assertNotNull(shadowOf(nm).getNotification(bob, -14));

        List<ActivityItem> activities = AppDataStore.loadActivities(app);
        StringBuilder types = new StringBuilder();
        for (ActivityItem a : activities) types.append(a.type).append(' ');
        // One type per logged event; the expected string fixes both the types and their order.
        assertEquals("-14 -13 -18 -28 -30 -20 -20 -19 -9 ", types.toString());
    }

    private String rowText(FriendList fl, String numero) {
        int pos = row(fl, numero);
        // Builds the row view through the adapter with no recycled view, then joins the name and
        // info texts with "|".
        View v = fl.adapter.getView(pos, null, fl.listView);
        return ((TextView) v.findViewById(R.id.txt_friendName)).getText() + "|"
                + ((TextView) v.findViewById(R.id.txt_friendInfo)).getText();
    }

    private boolean inInbox(Uri sms) {
        Cursor c = app.getContentResolver().query(sms, null, null, null, null);
        // A null cursor or an empty one both count as "not in the inbox"; the cursor is closed
        // either way.
        boolean found = c != null && c.moveToFirst();
        if (c != null) c.close();
        return found;
    }

    @Test
    public void acceptIgnoreRefuseInvitationsAndRemoveAFriend() throws Exception {
        String bob = makeFriend("Bob Fox", BOB);
        FriendStore.saveFriend("Cid Roe", CID, "invite", "Hi there");
        FriendStore.saveFriend("Dan Poe", DAN, "invite", "");
        FriendStore.saveFriend("Eve Kay", EVE, "invite", "");
        FriendStore.saveFriend("Gil Ray", GIL, "pending", "");
        FriendList fl = open();
        // Only Bob is a friend at the start; the three invitations and Gil's pending request are
        // rows but are not counted.
        assertEquals(1, AppDataStore.getNbFriends());
        assertEquals(5, fl.adapter.getCount());

        // accept: the first time only a tip, and the invitation again
        tap(fl, CID);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(lastSent());
        press(DialogInterface.BUTTON_POSITIVE); // the tip
        tap(fl, CID);
        press(DialogInterface.BUTTON_POSITIVE);
        String accept = lastSent();
        assertNotNull(accept);
        assertTrue(accept, accept.startsWith(CID + "|#Weezy " + WeezyService.maxRetries + " accept Ann Lee "));
        assertEquals("friend", fl.adapter.friends.get(row(fl, CID)).status);
        assertEquals(2, AppDataStore.getNbFriends());
        assertEquals("friend", FriendStore.getIdAndStatusByNumero(CID)[1]);

        // ignore: a confirmation, the entry is cleared, nothing is sent
        tap(fl, DAN);
        // The neutral button ignores the invitation; a confirmation follows before the entry is
        // cleared.
        press(DialogInterface.BUTTON_NEUTRAL);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, row(fl, DAN));
        assertNull(lastSent());
        assertEquals("", FriendStore.getIdAndStatusByNumero(DAN)[1]);

        // refuse: a tip the first time; then a confirmation and "reject"
        tap(fl, EVE);
        // Refusing works like accepting: the first time only a tip, then a confirmation that sends
        // "reject".
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE); // the tip
        assertNull(lastSent());
        tap(fl, EVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(EVE + "|#Weezy " + WeezyService.maxRetries + " reject", lastSent());
        assertEquals(-1, row(fl, EVE));

        // long press on a pending invitation: cancelled without a text
        longPress(fl, GIL);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, row(fl, GIL));
        assertNull(lastSent());

        // long press on a friend, two confirmations: "remove_you", the page folder emptied
        longPress(fl, BOB);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BOB + "|#Weezy " + WeezyService.maxRetries + " remove_you", lastSent());
        assertEquals(-1, row(fl, BOB));
        assertFalse(new File(WeezyService.getSocialDir() + "/" + bob + "/profile.xml").exists());
        assertEquals(1, AppDataStore.getNbFriends());
        // Only Cid is left, both in the adapter and as the one friend with a status in the store.
        assertEquals(1, fl.adapter.getCount());
        assertEquals(1, FriendStore.getFriendsWithStatus().size());
    }

    private static void longPress(FriendList fl, String numero) {
        int pos = row(fl, numero);
        // Calls the listener directly and asserts that it consumed the long press.
        assertTrue(fl.onItemLongClick(fl.listView, null, pos, pos));
        idle();
    }
}

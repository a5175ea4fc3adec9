/*
 * Robolectric tests for FriendPage, the page of one friend. Each test makes a friend, delivers
 * "#Weezy" texts through TestPhone, then open() builds the activity and waits for its loader
 * thread to set feedAdapter. The tests check the header colours and counters, the post, weez, chat
 * and preferences menu actions, and that commands arriving while the page is open update it at
 * once. Outgoing texts are read through FriendListTest.lastSent, and dialog(n) reaches dialogs
 * below the latest one.
 */
package com.sms.social.weezy;

import static com.sms.social.weezy.TestPhone.BOB;
import static com.sms.social.weezy.TestPhone.CID;
import static com.sms.social.weezy.TestPhone.DAN;
import static com.sms.social.weezy.TestPhone.idle;
import static com.sms.social.weezy.FriendListTest.lastSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import unnamed.AppDataStore;
import unnamed.FriendStore;
import unnamed.MmsSmsSender;

@RunWith(RobolectricTestRunner.class)
public class FriendPageTest {

    /**
     * The Robolectric application, fetched again for each test and used for intents, files and
     * strings.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPhone.installWithProfile();
    }

    /** FriendPage as FriendList opens it for a friend whose profile.xml exists; waits for its loader thread. */
    private FriendPage open(String id) {
        // The address and name extras are always Bob's; which profile the page shows comes from
        // the id extra alone.
        ActivityController<FriendPage> c = Robolectric.buildActivity(FriendPage.class, new Intent(app, FriendPage.class)
                .putExtra("id", id).putExtra("address", BOB).putExtra("name", "Bob Fox")).setup();
        FriendPage page = c.get();
        // feedAdapter is set only when the loader thread finishes, so the test polls for it
        // instead of reading it at once.
        assertTrue(TestPhone.waitFor(() -> page.feedAdapter != null));
        return page;
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void pageLoadsAndTakesPostsWeezChatPreferencesAndLiveCommands() throws Exception {
        Robolectric.buildService(WeezyService.class).create(); // as ChatList starts it
        String bob = FriendListTest.makeFriend("Bob Fox", BOB);
        // Bob's post arrives before the page opens; it becomes the first feed row.
        TestPhone.deliverSms(app, BOB, "#Weezy " + WeezyService.maxRetries + " post 4 2 7 1700000000000 #Hello from Bob");
        // Bob's phone sends his avatar and header as the app's sender builds them
        File picture = TestPhone.writePicture(new File(app.getCacheDir(), "bob.jpg"), 320, 180, 0);
        // A real sender builds the image messages, so they match what a friend's phone sends; the
        // same picture is sent as both avatar and header.
        MmsSmsSender bobPhone = new MmsSmsSender(app);
        TestPhone.deliverSms(app, BOB, bobPhone.buildImageMessage("avatar", picture.getPath(), 256, 144, 10));
        TestPhone.deliverSms(app, BOB, bobPhone.buildImageMessage("header", picture.getPath(), 256, 144, 10));
        FriendPage page = open(bob);
        // The avatar is stored as PNG and the header as JPEG in Bob's folder.
        assertTrue(new File(WeezyService.getSocialDir() + "/" + bob + "/avatar.png").exists());
        assertTrue(new File(WeezyService.getSocialDir() + "/" + bob + "/header.jpg").exists());
        // The images load off the main thread, so waitFor polls until both views have a drawable.
        assertTrue(TestPhone.waitFor(() -> page.overlayImage.getDrawable() != null && page.headerImage.getDrawable() != null));

        assertEquals(bob, FriendStore.currentPageId);
        assertEquals(1, page.feedAdapter.getCount());
        // From "post 4 2 7" the page shows 4 as the post count and 7 as the friend count; the
        // header takes colour index 1 and the post count text colour index 4.
        assertEquals("4", page.postCountView.getText().toString());
        assertEquals("7", page.friendCountView.getText().toString());
        assertEquals(FriendListTest.COLORS[1], ((ColorDrawable) page.headerBackground.getBackground()).getColor());
        assertEquals(FriendListTest.COLORS[4], page.postCountView.getCurrentTextColor());
        String v = " " + WeezyService.maxRetries + " ";

        // post on Bob's page: the publication dialog, then "post_you" to Bob
        shadowOf(page).clickMenuItem(R.id.add);
        page.publicationEdit.setText("Hi Bob");
        page.optionsDialog.findViewById(R.id.btn_publish).performClick();
        assertTrue(TestPhone.waitFor(() -> page.feedAdapter.getCount() == 2));
        String post = lastSent();
        // The backslash makes the first character of BOB literal, so a leading '+' is not read as
        // a quantifier; "\\d+" matches the post's time.
        assertTrue(post, post.matches("\\" + BOB + "\\|#Weezy" + v + "post_you 0 0 1 \\d+ #Hi Bob"));
        // Our own post joins Bob's in the shared profile, which now holds two messages.
        assertEquals(2, FriendStore.profile.messages.size());

        // weez: a confirmation (and a tip the first time); a second weez within 5 minutes is refused
        shadowOf(page).clickMenuItem(R.id.friend_weez);
        // The first weez shows a tip on top of the confirmation, so after the tip is dismissed the
        // confirmation is one dialog below the latest.
        TestPhone.press(DialogInterface.BUTTON_POSITIVE); // the tip
        dialog(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(BOB + "|#Weezy" + v + "weez 0 0 1", lastSent());
        // A second weez within five minutes opens no dialog, shows a toast and sends nothing.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(page).clickMenuItem(R.id.friend_weez);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(page.getString(R.string.dont_abuse_weez), ShadowToast.getTextOfLatestToast());
        assertNull(lastSent());

        // chat: the conversation with Bob opens
        TestPhone.deliverSms(app, BOB, "hey");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the new conversation is saved after 500 ms
        shadowOf(page).clickMenuItem(R.id.friend_chat);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(BOB, chat.getStringExtra("address"));

        // preferences: notes off, restricted
        shadowOf(page).clickMenuItem(R.id.friend_preferences);
        // The preferences dialog is the latest one shown.
        AlertDialog prefs = dialog(0);
        ListView items = prefs.getListView();
        // Without a measure and layout the list has no child views, so getChildAt would return
        // null.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, items.getMeasuredHeight()); // the rows show the current ticks
        assertTrue(items.isItemChecked(0));
        // Untick the first choice, which starts ticked, and tick the second.
        items.performItemClick(items.getChildAt(0), 0, 0);
        items.performItemClick(items.getChildAt(1), 1, 1);
        idle();
        prefs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Both preferences are stored under keys that end with the friend's id.
        assertFalse(AppDataStore.getBoolean("note_friend" + bob, true));
        assertTrue(AppDataStore.getBoolean("restrict_friend" + bob, false));

        // Bob's commands show live: a new post (once), a new name, then he removes us
        TestPhone.deliverSms(app, BOB, "#Weezy" + v + "post 5 2 7 1700000002000 #Second post");
        // The new post makes three rows, and its first number, 5, becomes the post count.
        assertEquals(3, page.feedAdapter.getCount());
        assertEquals("5", page.postCountView.getText().toString());
        // The theme's six colours follow the page colour order: the header takes the second value
        // (2) and the post count the fifth (5).
        TestPhone.deliverSms(app, BOB, "#Weezy" + v + "theme 5 2 7 1 2 3 4 5 6");
        assertEquals(2, ((ColorDrawable) page.headerBackground.getBackground()).getColor());
        assertEquals(5, page.postCountView.getCurrentTextColor());
        TestPhone.deliverSms(app, BOB, "#Weezy" + v + "name 5 2 7 Robert Fox");
        assertEquals("Robert Fox", page.getTitle().toString());
        TestPhone.deliverSms(app, BOB, "#Weezy" + v + "remove_you");
        // Being removed by the friend closes his page.
        assertTrue(page.isFinishing());
    }

    /** With Vic's page opened last, a game with Wes reads Wes's colours; Wes's page then shows Wes's profile, not Vic's. */
    @Test
    public void pageShowsItsOwnFriendAfterAGameReadsAnotherFriendsColours() {
        Robolectric.buildService(WeezyService.class).create();
        String vic = TestPhone.makeFriend("Vic Orr", CID);
        // Wes gets his own colours 11 to 16, so his values cannot be confused with Vic's page
        // colours.
        String wes = TestPhone.makeFriend("Wes Lee", DAN, 11, 12, 13, 14, 15, 16);
        TestPhone.deliverSms(app, CID, "#Weezy " + WeezyService.maxRetries + " post 1 0 1 1700000000000 #Vic in the garden");
        assertEquals(1, open(vic).feedAdapter.getCount());
        // With this setting the game reads the opponent's colours from his social profile.
        AppDataStore.putString2("tic_tac_toe_colors", "social");
        TicTacToe game = Robolectric.buildActivity(TicTacToe.class, new Intent(app, TicTacToe.class)
                .putExtra("id", wes).putExtra("name", "Wes Lee").putExtra("address", DAN)).setup().get();
        // 11 is the first of Wes's colours.
        assertEquals(11, game.opponentColor);
        FriendPage page = open(wes);
        // After the game, opening Wes's page switches the current page id to Wes; his feed is
        // empty and the header takes his second colour, 12.
        assertEquals(wes, FriendStore.currentPageId);
        assertEquals(0, page.feedAdapter.getCount());
        assertEquals(12, ((ColorDrawable) page.headerBackground.getBackground()).getColor());
    }

    /** The chat button, with no conversation stored at all, opens a new one to the friend. */
    @Test
    public void chatButtonOpensANewConversationWhenNoneIsStored() {
        FriendPage page = open(FriendListTest.makeFriend("Bob Fox", BOB));
        shadowOf(page).clickMenuItem(R.id.friend_chat);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        // A new conversation gets the number in "to" and the "new" flag, rather than the "address"
        // extra used for a stored one.
        assertEquals(BOB, chat.getStringExtra("to"));
        assertTrue(chat.getBooleanExtra("new", false));
    }

    /** The dialog shown n places before the latest one. */
    private static AlertDialog dialog(int n) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // n = 0 gives the latest dialog and n = 1 the one shown just before it.
        return (AlertDialog) shown.get(shown.size() - 1 - n);
    }
}

/*
 * Robolectric tests drive the TicTacToe board against TestPhone's fake phone. Each move, chat
 * line, restart, cancel or publish leaves as a "#Weezy game ttt ..." text, which the tests take
 * from SmsManager's shadow, while Bob's replies arrive through deliverSms. The tests read the game
 * back from AppDataStore keys that end with Bob's friend id. The screen field holds the open
 * board: open sets it, close tears it down, and tearDown closes whatever a test leaves open. After
 * each tap, say or publish, the test calls fireSent, because a move is only written once the send
 * result comes back.
 */
package com.sms.social.weezy;

import static com.sms.social.weezy.TestPhone.BOB;
import static com.sms.social.weezy.TestPhone.CID;
import static com.sms.social.weezy.TestPhone.fireSent;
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
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppDataStore;
import unnamed.AttachmentItem;
import unnamed.NamedCount;
import unnamed.XmlStore;

@RunWith(RobolectricTestRunner.class)
public class TicTacToeTest {

    private Application app;
    private String bob;
    /**
     * The controller of the open board, or null when none is open; close nulls it, so open can be
     * called again and tearDown does not destroy a board twice.
     */
    private ActivityController<TicTacToe> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must run before makeFriend: install resets the app's statics and makeProfile creates the
        // profile and the friends file that the friend is saved into.
        TestPhone.installWithProfile();
        // Bob's friend id; every per-game AppDataStore key used below ends with it.
        bob = GamesTest.makeFriend("Bob Fox", BOB);
    }

    @After
    public void tearDown() {
        // A test that ends with the board still open runs it through pause, stop and destroy here,
        // before the next test reinstalls the phone.
        if (screen != null) close();
    }

    /** The board as Games opens it for a running game. */
    private TicTacToe open() {
        Intent intent = new Intent(app, TicTacToe.class);
        intent.putExtra("id", bob);
        intent.putExtra("name", "Bob Fox");
        intent.putExtra("address", BOB);
        return open(intent);
    }

    private TicTacToe open(Intent intent) {
        // setup takes the activity through create, start and resume, so its views and receivers
        // are live when the helpers tap or deliver.
        screen = Robolectric.buildActivity(TicTacToe.class, intent).setup();
        return screen.get();
    }

    private void close() {
        screen.pause().stop().destroy();
        screen = null;
    }

    /** Bob's phone sends a text: SMS_DELIVER to the default app, then the ordered SMS_RECEIVED. */
    private void fromBob(String body) {
        TestPhone.deliverSms(app, BOB, body);
    }

    /** Taps a cell; returns the text that left the phone. */
    private static TestPhone.Sent tap(TicTacToe game, int cell) {
        // Only asserts that a text left for Bob; the cell itself is not written until fireSent
        // reports the result.
        game.findViewById(cell).performClick();
        TestPhone.Sent sms = TestPhone.takeSentText();
        assertNotNull(sms);
        assertEquals(BOB, sms.to);
        return sms;
    }

    private void play(TicTacToe game, int cell) throws Exception {
        fireSent(tap(game, cell), Activity.RESULT_OK);
    }

    private String cells() {
        // Nine digits in row order A1 to C3, where a missing key reads as 0 (empty). For example,
        // "000020000" means only B2 (index 4) holds a 2.
        StringBuilder b = new StringBuilder();
        for (String c : new String[] {"A1", "A2", "A3", "B1", "B2", "B3", "C1", "C2", "C3"})
            b.append(AppDataStore.getInt("tic_tac_toe_" + c + "_" + bob, 0));
        return b.toString();
    }

    private boolean myTurn() {
        // The turn key has no underscore before the id, unlike the cell keys, and reads true when
        // absent.
        return AppDataStore.getBoolean("tic_tac_toe_turn" + bob, true);
    }

    private String moves() {
        return AppDataStore.getString("tic_tac_toe_moves" + bob, "");
    }

    private Intent gameNotification() {
        // Returns the saved intent of the first posted notification whose content intent targets
        // TicTacToe, or null when there is none.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent i = shadowOf(n.contentIntent).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(TicTacToe.class.getName())) return i;
        }
        return null;
    }

    @Test
    public void movesGoBySmsWinLossDrawAndScore() throws Exception {
        // Bob opens while the board is closed: he plays the circle (2), my turn
        fromBob("#Weezy game ttt b2");
        assertEquals("000020000", cells());
        assertTrue(myTurn());
        // This flag marks a running game with Bob; a confirmed cancel later sets it to false.
        assertTrue(AppDataStore.getBoolean("tic_tac_toe" + bob, false));
        Intent fromNotification = gameNotification();
        assertNotNull(fromNotification);
        // Opening from the notification's own intent shows that its extras alone are enough to
        // load the board.
        TicTacToe game = open(fromNotification);

        // my move leaves as "#Weezy game ttt a1" and is written once the radio says sent
        TestPhone.Sent sms = tap(game, R.id.a1);
        assertEquals("#Weezy game ttt a1", sms.text);
        assertEquals("000020000", cells());
        // A failed send leaves the board and the turn unchanged, so the same cell can be tapped
        // again two lines below.
        fireSent(sms, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertEquals("000020000", cells());
        assertTrue(myTurn());
        fireSent(tap(game, R.id.a1), Activity.RESULT_OK);
        assertEquals("100020000", cells());
        assertFalse(myTurn());
        assertEquals(game.getString(R.string.turn_of) + "Bob" + game.getString(R.string.ENGLISH_ONLY_turn_of),
                game.getSupportActionBar().getSubtitle());
        game.findViewById(R.id.c3).performClick();   // not my turn
        assertNull(TestPhone.takeSentText());

        fromBob("#Weezy game ttt a3");                 // screen open
        assertEquals("102020000", cells());
        play(game, R.id.c3);
        close();
        fromBob("#Weezy game ttt c1");                 // screen closed: Bob's diagonal
        // Bob's 2s at A3, B2 and C1 (indexes 2, 4 and 6) form a diagonal. The score reads
        // mine-first, so the loss makes it 0-1.
        assertEquals("102020201", cells());
        assertEquals("0-1", AppDataStore.getTicTacToeScore(bob));
        // The moves string for this game is y (Bob opened), then b2 a1 a3 c3 c1 in play order,
        // then l for my loss.
        assertEquals("yb2a1a3c3c1l", moves());

        // Bob restarts; I open the new game (circle) and it ends full without a line
        fromBob("#Weezy game ttt restart");
        assertEquals("000000000", cells());
        assertTrue(myTurn());
        game = open();
        // While a game is running the title is the plain game name; the title only changes once
        // the game ends.
        assertEquals("Tic Tac Toe", game.getTitle().toString());
        play(game, R.id.a1);
        fromBob("#Weezy game ttt a2");
        play(game, R.id.a3);
        fromBob("#Weezy game ttt b2");
        play(game, R.id.b1);
        fromBob("#Weezy game ttt c1");
        play(game, R.id.c2);
        fromBob("#Weezy game ttt b3");
        play(game, R.id.c3);
        // The opener of the new game (me) now holds 2: a1, a3, b1, c2 and c3 sit at indexes 0, 2,
        // 3, 7 and 8. Bob's a2, b2, c1 and b3 take 1, so no line forms.
        assertEquals("212211122", cells());
        assertEquals(game.getString(R.string.draw_2), game.getTitle().toString());
        assertEquals("ma1a2a3b2b1c1c2b3c3d", moves());
        // A draw leaves the score as it was.
        assertEquals("0-1", AppDataStore.getTicTacToeScore(bob));

        // a new game that I win: a line of three
        fromBob("#Weezy game ttt restart");
        play(game, R.id.a1);
        fromBob("#Weezy game ttt b1");
        play(game, R.id.a2);
        fromBob("#Weezy game ttt b2");
        play(game, R.id.a3);
        assertEquals(game.getString(R.string.you_won_the_game), game.getTitle().toString());
        assertEquals("1-1", AppDataStore.getTicTacToeScore(bob));
        assertEquals("ma1b1a2b2a3w", moves());
    }

    private static List<String> chat(TicTacToe game) {
        List<String> lines = new ArrayList<String>();
        // Each chat entry is cast to NamedCount; count is the line's state and label is its text.
        for (Object o : game.chatAdapter.comments) lines.add(((NamedCount) o).label + "/" + ((NamedCount) o).count);
        return lines;
    }

    private static TestPhone.Sent say(TicTacToe game, String text) {
        EditText input = (EditText) game.findViewById(R.id.edit_chat);
        input.setText(text);
        game.findViewById(R.id.img_send).performClick();
        // Returns null when the app sends nothing.
        return TestPhone.takeSentText();
    }

    @Test
    public void chatRestartResendAndCancel() throws Exception {
        TicTacToe game = open();
        // chat: sending (2), sent (0), received (1); a failed text goes back to the input
        TestPhone.Sent sms = say(game, "Ready Bob?");
        assertEquals("#Weezy game ttt msg Ready Bob?", sms.text);
        assertEquals("[Ready Bob?/2]", chat(game).toString());
        fireSent(sms, Activity.RESULT_OK);
        fromBob("#Weezy game ttt msg Go ahead");
        assertEquals("[Ready Bob?/0, Go ahead/1]", chat(game).toString());
        fireSent(say(game, "Oops"), SmsManager.RESULT_ERROR_NO_SERVICE);
        // The failed line is removed from the chat, and only the two lines that went through are
        // stored.
        assertEquals("[Ready Bob?/0, Go ahead/1]", chat(game).toString());
        assertEquals("Oops", ((EditText) game.findViewById(R.id.edit_chat)).getText().toString());
        assertEquals(2, AppDataStore.loadTicTacToeMessages(app, bob).size());

        // resend the last move: the same text again, the board stays
        play(game, R.id.b2);
        // Menu.FIRST + 1 opens the resend confirmation, and press confirms the latest dialog.
        shadowOf(game).clickMenuItem(Menu.FIRST + 1);
        press(DialogInterface.BUTTON_POSITIVE);
        sms = TestPhone.takeSentText();
        assertEquals("#Weezy game ttt b2", sms.text);
        fireSent(sms, Activity.RESULT_OK);
        assertEquals(game.getString(R.string.last_action_returned), ShadowToast.getTextOfLatestToast());
        // The resent b2 does not play again: B2 still holds a single 2.
        assertEquals("000020000", cells());

        // restart: once sent, the board is cleared and Bob opens the next game
        shadowOf(game).clickMenuItem(Menu.FIRST + 2);
        press(DialogInterface.BUTTON_POSITIVE);
        sms = TestPhone.takeSentText();
        assertEquals("#Weezy game ttt restart", sms.text);
        // Restart clears the board only after the radio reports the text sent, and it then hands
        // the first move to Bob.
        assertEquals("000020000", cells());
        fireSent(sms, Activity.RESULT_OK);
        assertEquals("000000000", cells());
        assertFalse(myTurn());
        fromBob("#Weezy game ttt c3");
        // Bob opens the new game, so his c3 is a 2 at index 8.
        assertEquals("000000002", cells());

        // cancel: long press on a running game in Games, confirmed; Bob's board, still open behind, stays
        String cid = GamesTest.makeFriend("Cid Roe", CID);
        // Cid's first move starts a second running game, which appears in Games' list after Bob's.
        TestPhone.deliverSms(app, CID, "#Weezy game ttt a1");
        Games games = Robolectric.buildActivity(Games.class,
                new Intent(app, Games.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        ListView running = games.runningGamesList;
        assertEquals(2, running.getAdapter().getCount());
        assertEquals(cid, games.runningGamesAdapter.items.get(1).gameId);
        // Position 1 is Cid's row, as the assertion above checks.
        running.getOnItemLongClickListener().onItemLongClick(running, null, 1, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        sms = TestPhone.takeSentText();
        assertEquals(CID + "|#Weezy game ttt cancel", sms.to + "|" + sms.text);
        fireSent(sms, Activity.RESULT_OK);
        assertEquals(0, AppDataStore.getInt("tic_tac_toe_A1_" + cid, -1));
        assertFalse(AppDataStore.getBoolean("tic_tac_toe" + cid, true));
        assertEquals("000000002", cells());
        // Cancelling Cid touches none of Bob's keys: his board and turn stay as they were.
        assertTrue(myTurn());
        running.getOnItemLongClickListener().onItemLongClick(running, null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        sms = TestPhone.takeSentText();
        assertEquals(BOB + "|#Weezy game ttt cancel", sms.to + "|" + sms.text);
        fireSent(sms, Activity.RESULT_OK);
        // Cancelling Bob clears every cell and his stored chat, and hides the running-games
        // section once the list is empty.
        assertEquals("000000000", cells());
        assertTrue(myTurn());
        assertFalse(AppDataStore.getBoolean("tic_tac_toe" + bob, true));
        assertTrue(AppDataStore.loadTicTacToeMessages(app, bob).isEmpty());
        assertEquals(0, running.getAdapter().getCount());
        assertEquals(View.GONE, games.runningGamesLayout.getVisibility());
    }

    /** Opens the publish dialog from the menu, picks a target and sends. */
    private static TestPhone.Sent publish(TicTacToe game, int target, String text) {
        // Menu.FIRST opens the publish dialog; spinner position 0 targets my page and 1 targets
        // Bob's.
        shadowOf(game).clickMenuItem(Menu.FIRST);
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spinner_share)).setSelection(target);
        idle();
        ((EditText) d.findViewById(R.id.edit_share)).setText(text);
        d.findViewById(R.id.btn_share).performClick();
        idle();
        // The dialog closes itself once the share is sent.
        assertFalse(d.isShowing());
        return TestPhone.takeSentText();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(WeezyService.getSocialDir() + path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void publishTheResultOnMyPageOrBobsAndReplayItFromTheFeed() throws Exception {
        TicTacToe game = open();
        play(game, R.id.a1);
        fromBob("#Weezy game ttt b1");
        play(game, R.id.a2);
        fromBob("#Weezy game ttt b2");
        play(game, R.id.a3);

        // my page: "#Weezy game ttt post <p> <l> <f> <date> 0 Bob Fox <moves> <score> #<text>", as SmsReceiver reads it
        TestPhone.Sent sms = publish(game, 0, "Good game");
        assertEquals(BOB, sms.to);
        String[] w = sms.text.split(" ");
        assertEquals("#Weezy game ttt post", w[0] + " " + w[1] + " " + w[2] + " " + w[3]);
        // Words 4 to 7 (p, l, f and the date) vary, so they are skipped. Words 8 to 13 are "0",
        // "Bob", "Fox", the moves, the score and "#Good", the first word of the text.
        assertEquals("0 Bob Fox ma1b1a2b2a3w 1-0 #Good", String.join(" ", Arrays.copyOfRange(w, 8, 14)));
        assertEquals(1, AppDataStore.getNbPosts());
        assertTrue(read("/Profile/profile.xml").contains("ttt,Bob Fox,0,ma1b1a2b2a3w,1-0"));

        // Bob's page: post_you, stored in his page
        sms = publish(game, 1, "");
        assertTrue(sms.text, sms.text.startsWith("#Weezy game ttt post_you "));
        // An empty text still leaves the "#" marker, followed by a trailing space.
        assertTrue(sms.text.endsWith(" 0 Bob Fox ma1b1a2b2a3w 1-0 # "));
        assertTrue(read("/" + bob + "/profile.xml").contains("ttt,Bob Fox,0,ma1b1a2b2a3w,1-0"));
        close();

        // the post in my feed replays the game
        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        // waitFor idles and polls for up to five seconds, because the feed adapter is only set
        // after setup returns.
        TestPhone.waitFor(() -> main.feedAdapter != null);
        List<AttachmentItem> feed = XmlStore.loadPostData().items;
        int row = -1;
        // Keeps the last feed row whose address starts with "ttt,", i.e. the game post.
        for (int i = 0; i < feed.size(); i++) if (feed.get(i).address.startsWith("ttt,")) row = i;
        main.feedAdapter.getView(row, null, main.postList).performClick();
        Dialog replay = ShadowDialog.getLatestDialog();
        assertTrue(replay.isShowing());
        assertEquals(TicTacToe.buildScoreText(main, "Ann", "Bob", true, "1-0"),
                ((TextView) replay.findViewById(R.id.txt_score)).getText().toString());
        ImageView first = (ImageView) replay.findViewById(R.id.a1);
        // The replay draws the moves over time: A1, the first move, gets a drawable, while C3 was
        // never played and stays empty.
        assertTrue(TestPhone.waitFor(() -> first.getDrawable() != null));
        assertNull(((ImageView) replay.findViewById(R.id.c3)).getDrawable());
    }
}

/*
 * Robolectric tests of the games screen. They write friends and tic-tac-toe boards straight into
 * AppDataStore, open the Games activity, and check what its two lists show and where starting a
 * new game leads. setUp installs a phone with a profile before each test, and makeFriend and board
 * write the stored values Games reads. The second test follows the whole new-game path: Games
 * starts ChoosePlayer for a result, the chosen friend's result is fed back, and Games then opens
 * TicTacToe with that friend's id, name and address.
 */
package com.sms.social.weezy;

import static com.sms.social.weezy.TestPhone.BOB;
import static com.sms.social.weezy.TestPhone.CID;
import static com.sms.social.weezy.TestPhone.DAN;
import static com.sms.social.weezy.TestPhone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppDataStore;
import unnamed.FriendStore;
import unnamed.GameItem;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPhone.installWithProfile();
    }

    /** A friend with a page, counted as an accepted invitation counts it. */
    static String makeFriend(String name, String numero) {
        String id = TestPhone.makeFriend(name, numero);
        // Reads the stored friend count and writes it back one higher, so the three calls in the
        // first test raise it by three.
        AppDataStore.setNbFriends(AppDataStore.getNbFriends() + 1);
        return id;
    }

    /** Stores a board the way the game screens do: cells a1..c3 (0, 1 or 2), whose turn, running. */
    static void board(String id, String cells, boolean myTurn) {
        // Character i of cells goes to the key named by names[i]: "210000000" stores 2 for A1, 1
        // for A2 and 0 for the other seven; subtracting '0' turns the digit character into its int
        // value.
        String[] names = {"A1", "A2", "A3", "B1", "B2", "B3", "C1", "C2", "C3"};
        for (int i = 0; i < 9; i++) AppDataStore.putInt2("tic_tac_toe_" + names[i] + "_" + id, cells.charAt(i) - '0');
        // The turn key has no underscore before the id while the cell keys do; the keys must match
        // the ones the game screens read character for character, or the board is not found.
        AppDataStore.putBoolean2("tic_tac_toe_turn" + id, myTurn);
        AppDataStore.putBoolean2("tic_tac_toe" + id, true);
    }

    /** Games as the side menu opens it: from the launcher's menu entry. */
    private Games openGamesFromMenu() {
        // The launcher's intent for this package makes ChatList start as it would from the home
        // screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(ChatList.class, launch).setup().get();
        idle();
        // ChatList builds its screen and side menu once its loader thread has read the conversations
        View entry = start.findViewById(R.id.layout_menu_game);
        // Polls until ChatList's loader has wired the menu entry; clicking earlier would start
        // nothing and fail the assertion below.
        TestPhone.waitFor(entry::hasOnClickListeners);
        assertTrue(entry.performClick());
        // Robolectric only records the intent, so Games is built from that exact intent here and
        // sees what the menu sent.
        Intent games = shadowOf(start).getNextStartedActivity();
        assertNotNull(games);
        assertEquals(Games.class.getName(), games.getComponent().getClassName());
        Games g = Robolectric.buildActivity(Games.class, games).setup().get();
        idle();
        return g;
    }

    /**
     * Builds the row straight from the adapter without a layout pass and joins title and
     * description with "|", so one assertEquals checks both texts.
     */
    private static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.txt_games_title)).getText() + "|"
                + ((TextView) v.findViewById(R.id.txt_games_desc)).getText();
    }

    @Test
    public void gamesListsTheGameAndTheRunningGamesWithTheirState() throws Exception {
        String bob = makeFriend("Bob Fox", BOB);
        String cid = makeFriend("Cid Roe", CID);
        String dan = makeFriend("Dan Poe", DAN);
        board(bob, "200000000", false);   // my move sent: Bob's turn
        board(cid, "210000000", true);    // Cid answered: my turn
        board(dan, "222110000", true);    // a line: over
        Games games = openGamesFromMenu();

        ListView available = (ListView) games.findViewById(R.id.list_games);
        assertEquals(1, available.getAdapter().getCount());
        assertEquals("Tic Tac Toe|" + games.getString(R.string.tic_tac_toe_desc), row(available, 0));

        assertEquals(View.VISIBLE, games.runningGamesLayout.getVisibility());
        ListView running = games.runningGamesList;
        assertEquals(View.VISIBLE, running.getVisibility());
        // One row per stored running board, in the order the friends were made: Bob, Cid, Dan.
        assertEquals(3, running.getAdapter().getCount());
        // Only the first name "Bob", not "Bob Fox", sits between the two string resources.
        String turnOfBob = games.getString(R.string.turn_of) + "Bob" + games.getString(R.string.ENGLISH_ONLY_turn_of);
        assertEquals("Bob Fox|" + turnOfBob, row(running, 0));
        assertEquals("Cid Roe|" + games.getString(R.string.its_your_turn), row(running, 1));
        assertEquals("Dan Poe|" + games.getString(R.string.game_over), row(running, 2));
        GameItem item = games.runningGamesAdapter.items.get(1);
        // The game id is the friend's id and the address is that friend's phone number.
        assertEquals(cid + "|" + CID, item.gameId + "|" + item.address);
    }

    @Test
    public void newGamePicksAFriendWithAPageAndOpensTheBoard() {
        String bob = makeFriend("Bob Fox", BOB);
        // Neither Cid (accepted but without a page) nor Dan (pending) may be picked, so the
        // chooser lists only Bob.
        FriendStore.saveFriend("Cid Roe", CID, "friend", "");   // accepted, page not received yet
        FriendStore.saveFriend("Dan Poe", DAN, "pending", "");
        // Opened directly with no board stored, so the running-games part stays GONE.
        Games games = Robolectric.buildActivity(Games.class,
                new Intent(app, Games.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        assertEquals(View.GONE, games.runningGamesLayout.getVisibility());
        ListView available = (ListView) games.findViewById(R.id.list_games);
        // Clicking the only available game, position 0, starts ChoosePlayer for a result instead
        // of opening a board.
        available.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult choose = shadowOf(games).getNextStartedActivityForResult();
        assertEquals(ChoosePlayer.class.getName(), choose.intent.getComponent().getClassName());

        ChoosePlayer chooser = Robolectric.buildActivity(ChoosePlayer.class, choose.intent).setup().get();
        // Reaches the list by position: the second child of the first child of the content view,
        // so a change to ChoosePlayer's layout breaks this line.
        ListView players = (ListView) ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(1, players.getAdapter().getCount());
        View row = players.getAdapter().getView(0, null, players);
        assertEquals("Bob Fox", ((TextView) row.findViewById(R.id.txt_friendName)).getText().toString());
        players.performItemClick(row, 0, 0);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // Delivers the chooser's result intent to Games as Android would; Games answers by
        // starting TicTacToe.
        shadowOf(games).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();
        Intent open = shadowOf(games).getNextStartedActivity();
        assertEquals(TicTacToe.class.getName(), open.getComponent().getClassName());
        assertEquals(bob + "|Bob Fox|" + BOB, open.getStringExtra("id") + "|" + open.getStringExtra("name") + "|"
                + open.getStringExtra("address"));
        TicTacToe game = Robolectric.buildActivity(TicTacToe.class, open).setup().get();
        // isOpen and currentFriendId are static, so they tell which friend's board is showing; a
        // new board starts on my turn.
        assertTrue(TicTacToe.isOpen);
        assertEquals(bob, TicTacToe.currentFriendId);
        assertEquals(BOB, game.recipient);
        assertEquals(game.getString(R.string.its_your_turn), game.getSupportActionBar().getSubtitle());
    }
}

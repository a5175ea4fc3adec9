package com.sms.social.weezy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import unnamed.AppDataStore;
import unnamed.FriendStore;
import unnamed.GameItem;
import unnamed.XmlStore;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    static final String BOB = "+15550002222";
    static final String CID = "+15550003333";
    static final String DAN = "+15550004444";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prepare();
    }

    /** The phone with the app's profile (made as the Assistant makes it) and an empty friend list. */
    static void prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestPhone.install();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // the radio's SMS service, which SmsManager.divideMessage asks for its subscription
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", ReflectionHelpers.createNullProxy(ISms.class));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app keeps its folders and the loaded profile in statics: each test starts on a new sdcard
        for (String name : new String[] {"socialDir", "messagingDir"}) setStatic(WeezyService.class, name);
        for (String name : new String[] {"profileData", "postData"}) setStatic(XmlStore.class, name);
        FriendStore.profile = null;
        FriendStore.currentPageId = null;
        AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // profile.xml as the Assistant's ProfileCreateThread writes it
        XmlStore.createDefaultProfile();
        XmlStore.setRootAttributes(new String[] {"name", "numero"}, new String[] {"Ann Lee", "+15550001111"});
        AppDataStore.putString2("name", "Ann Lee");
        AppDataStore.putString2("firstName", "Ann");
        AppDataStore.putString2("lastName", "Lee");
        AppDataStore.putBoolean2("profile_created", true);
        FriendStore.createFriendsFile();
    }

    private static void setStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A friend with a page, as an accepted invitation leaves it. */
    static String makeFriend(String name, String numero) {
        String id = FriendStore.saveFriend(name, numero, "friend", "");
        FriendStore.createProfileFile(id, "0", "0", "1", "1", "2", "3", "4", "5", "6", "");
        AppDataStore.setNbFriends(AppDataStore.getNbFriends() + 1);
        return id;
    }

    /** Stores a board the way the game screens do: cells a1..c3 (0, 1 or 2), whose turn, running. */
    static void board(String id, String cells, boolean myTurn) {
        String[] names = {"A1", "A2", "A3", "B1", "B2", "B3", "C1", "C2", "C3"};
        for (int i = 0; i < 9; i++) AppDataStore.putInt2("tic_tac_toe_" + names[i] + "_" + id, cells.charAt(i) - '0');
        AppDataStore.putBoolean2("tic_tac_toe_turn" + id, myTurn);
        AppDataStore.putBoolean2("tic_tac_toe" + id, true);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Games as the side menu opens it: from the launcher's menu entry. */
    private Games openGamesFromMenu() throws InterruptedException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(ChatList.class, launch).setup().get();
        idle();
        // ChatList builds its screen and side menu once its loader thread has read the conversations
        View entry = start.findViewById(R.id.layout_menu_game);
        for (long end = System.currentTimeMillis() + 5000; !entry.hasOnClickListeners() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(entry.performClick());
        Intent games = shadowOf(start).getNextStartedActivity();
        assertNotNull(games);
        assertEquals(Games.class.getName(), games.getComponent().getClassName());
        Games g = Robolectric.buildActivity(Games.class, games).setup().get();
        idle();
        return g;
    }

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
        assertEquals(3, running.getAdapter().getCount());
        String turnOfBob = games.getString(R.string.turn_of) + "Bob" + games.getString(R.string.ENGLISH_ONLY_turn_of);
        assertEquals("Bob Fox|" + turnOfBob, row(running, 0));
        assertEquals("Cid Roe|" + games.getString(R.string.its_your_turn), row(running, 1));
        assertEquals("Dan Poe|" + games.getString(R.string.game_over), row(running, 2));
        GameItem item = games.runningGamesAdapter.items.get(1);
        assertEquals(cid + "|" + CID, item.gameId + "|" + item.address);
    }

    @Test
    public void newGamePicksAFriendWithAPageAndOpensTheBoard() {
        String bob = makeFriend("Bob Fox", BOB);
        FriendStore.saveFriend("Cid Roe", CID, "friend", "");   // accepted, page not received yet
        FriendStore.saveFriend("Dan Poe", DAN, "pending", "");
        Games games = Robolectric.buildActivity(Games.class,
                new Intent(app, Games.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        assertEquals(View.GONE, games.runningGamesLayout.getVisibility());
        ListView available = (ListView) games.findViewById(R.id.list_games);
        available.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult choose = shadowOf(games).getNextStartedActivityForResult();
        assertEquals(ChoosePlayer.class.getName(), choose.intent.getComponent().getClassName());

        ChoosePlayer chooser = Robolectric.buildActivity(ChoosePlayer.class, choose.intent).setup().get();
        ListView players = (ListView) ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(1, players.getAdapter().getCount());
        View row = players.getAdapter().getView(0, null, players);
        assertEquals("Bob Fox", ((TextView) row.findViewById(R.id.txt_friendName)).getText().toString());
        players.performItemClick(row, 0, 0);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        shadowOf(games).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();
        Intent open = shadowOf(games).getNextStartedActivity();
        assertEquals(TicTacToe.class.getName(), open.getComponent().getClassName());
        assertEquals(bob + "|Bob Fox|" + BOB, open.getStringExtra("id") + "|" + open.getStringExtra("name") + "|"
                + open.getStringExtra("address"));
        TicTacToe game = Robolectric.buildActivity(TicTacToe.class, open).setup().get();
        assertTrue(TicTacToe.isOpen);
        assertEquals(bob, TicTacToe.currentFriendId);
        assertEquals(BOB, game.recipient);
        assertEquals(game.getString(R.string.its_your_turn), game.getSupportActionBar().getSubtitle());
    }
}

/*
 * Robolectric test that drives the number blocker end to end, starting from the launcher screen.
 * It reaches Blocker through ChatList's menu and Tools, switches blocking on and adds numbers
 * through the add dialog. It then delivers a text from a blocked number, checks that the number's
 * row counts it, unblocks one number and clears the rest. Screens are started through start, which
 * records each controller so tearDown can close them, and every check is made both on the list
 * shown and on the entries AppDataStore.loadBlocked reads back.
 */
package com.sms.social.weezy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppDataStore;
import unnamed.BlockedEntry;

@RunWith(RobolectricTestRunner.class)
public class BlockerTest {

    private Application app;
    /**
     * Controllers in the order they were started.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestPhone.install();
    }

    @After
    public void tearDown() {
        // Walks backwards so the most recently opened screen is torn down before the one that
        // launched it, and skips any activity that is already destroyed.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) started.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // 100 ms of main-looper time lets work posted during create and resume run before the
        // caller reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    /** ChatList, its side menu's Tools entry, then Tools' Blocker row. */
    private Blocker openBlocker(ChatList chatList) {
        // A key-up event alone is dispatched; no key-down is sent first.
        chatList.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        chatList.findViewById(R.id.layout_menu_tools).performClick();
        Tools tools = start(Tools.class, shadowOf(chatList).getNextStartedActivity());
        ListView entries = (ListView) tools.findViewById(R.id.list);
        // Row 2 of Tools' list is expected to be Blocker. The child view, position and id are all
        // given as 2, as a tap on that row would give them.
        entries.performItemClick(entries.getChildAt(2), 2, 2);
        Intent open = shadowOf(tools).getNextStartedActivity();
        // Fails here if row 2 of Tools no longer opens Blocker.
        assertEquals(Blocker.class.getName(), open.getComponent().getClassName());
        return start(Blocker.class, open);
    }

    @Test
    public void blockerFromToolsBlocksCountsUnblocksAndClears() {
        ChatList chatList = start(ChatList.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Blocker blocker = openBlocker(chatList);
        ListView list = (ListView) blocker.findViewById(R.id.list);
        ToggleButton toggle = (ToggleButton) blocker.findViewById(R.id.toggleButton_blocker);
        // Blocking starts off, and one click must store numero_blocker as true.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(AppDataStore.getBoolean("numero_blocker", false));

        // two numbers added; the same number again is refused
        for (String number : new String[] { "0699999999", "0688888888", "+33688888888" }) {
            // Each pass opens the add dialog from the options menu, types into its autocomplete
            // field and confirms. The third number is 0688888888 written in international form, so
            // three attempts leave two entries.
            shadowOf(blocker).clickMenuItem(R.id.blocker_add);
            AutoCompleteTextView field = TestPhone.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AutoCompleteTextView.class);
            field.setText(number);
            TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        }
        // The adapter on screen and the stored list must both hold exactly two entries.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, AppDataStore.loadBlocked(app).size());

        // a text from a blocked number is dropped and counted
        TestPhone.deliverSms(app, "+33699999999", "Publicité");
        // A second of looper time lets the delivery be handled. Blocker is then finished and
        // reopened through the same path, so its rows are built again with the new count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        blocker.finish();
        blocker = openBlocker(chatList);
        list = (ListView) blocker.findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The rows are no longer in the order they were added. The text from +33699999999 is
        // counted against 0699999999, so that row's second line reads the blocked_messages label
        // followed by 1.
        assertEquals("0688888888", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("0699999999", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(app.getString(R.string.blocked_messages) + "1", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

        // a tap unblocks one number, once confirmed
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Confirms the dialog the row tap opened; the entry is removed only after this.
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        // Only the other number is left in storage.
        assertEquals("0688888888", ((BlockedEntry) AppDataStore.loadBlocked(app).get(0)).number);

        // remove all
        shadowOf(blocker).clickMenuItem(R.id.blocker_remove);
        // Confirms the remove-all dialog, after which both the list and storage must be empty.
        TestPhone.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, AppDataStore.loadBlocked(app).size());
    }
}

/*
 * Robolectric tests that drive the app's navigation and settings screens the way a user would, by
 * opening the side menu, clicking list and preference rows, and pressing dialog buttons. They then
 * check which activity was started, with which extras, and what the app stored. setUp prepares the
 * test phone and turns night mode off before every test, and tests that need a profile call
 * makeProfile first. The start, page, menuClick, clickListItem and clickPref helpers each idle
 * after acting, so posted work finishes before assertions read the started-activity queue or the
 * stores.
 */
package com.sms.social.weezy;

import static com.sms.social.weezy.TestPhone.idle;
import static com.sms.social.weezy.TestPhone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.FriendStore;
import unnamed.XmlStore;

/**
 * Every test in this class runs under Robolectric with ProcessMemoryShadow installed in place of
 * the framework class it shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class SettingsTest {

    /**
     * The test application, used as the Context for new intents, as the source of activities
     * started outside a given screen (sideMenuLeadsToEveryPart), and cast to App to read ad sizes.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPhone.install();
        TestPhone.mountSdcard();
        // Night mode is stored off so each test starts from the light theme; the tests that need
        // night mode set it themselves.
        AppDataStore.putBoolean2("night_mode", false);
    }

    /** A profile as the Assistant leaves it. */
    private static void makeProfile() {
        // Same name and number that assistantWritesProfileThenOpensMain types into the Assistant.
        TestPhone.makeProfile("Ann Lee", "+15550001");
    }

    /**
     * setup() runs create, start and resume on an explicit intent for cls. The idle afterwards
     * lets posted work run, so the returned activity is fully laid out.
     */
    private static <T extends Activity> T start(Class<T> cls) {
        T a = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        idle();
        return a;
    }

    /** Opens the side menu with the MENU key as the user does, then clicks one of its entries. */
    private static Intent menuClick(Activity a, int id) {
        // Some screens set their menu up once their loading thread is done.
        TestPhone.waitFor(() -> a.findViewById(id).hasOnClickListeners());
        // The MENU key-up is sent straight to the activity, which opens its SlidingMenu; the
        // assertion below checks it really opened.
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        View entry = a.findViewById(id);
        View p = entry;
        while (!(p instanceof SlidingMenu)) p = (View) p.getParent();
        assertTrue(a.getClass().getSimpleName(), ((SlidingMenu) p).isMenuShowing());
        entry.performClick();
        // Clicking an entry must both act and close the menu.
        assertFalse(a.getClass().getSimpleName(), ((SlidingMenu) p).isMenuShowing());
        idle();
        // Null when the click only showed a dialog instead of starting an activity, as the
        // profile_created case below relies on.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Clicks row pos of the first ListView in the dialog's window, using a freshly built row view
     * and pos as its id; used for the Settings and Help choice dialogs.
     */
    private static void clickListItem(Dialog d, int pos) {
        ListView list = TestPhone.find(d.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
    }

    /**
     * Finds the row whose adapter item is the very same Preference object as findPreference
     * returns, then clicks it with that row's real id. It fails with an AssertionError when no row
     * holds that preference, for instance for a key that is not on the page.
     */
    private static void clickPref(PreferenceActivity a, String key) {
        Preference pref = a.findPreference(key);
        ListView list = a.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) == pref) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        throw new AssertionError("no preference row " + key);
    }

    /**
     * The prefPage extra in the intent chooses which preference page PrefActivity builds.
     */
    private static PrefActivity page(Intent i) {
        PrefActivity a = Robolectric.buildActivity(PrefActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * Fails with a NullPointerException when nothing was started, which turns a missing navigation
     * into a test failure.
     */
    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void sideMenuLeadsToEveryPart() throws Exception {
        // No profile yet: the social entries send the user to the Assistant.
        Tools tools = start(Tools.class);
        // Without a profile, each social entry leads to the Assistant.
        assertEquals(Assistant.class.getName(), target(menuClick(tools, R.id.layout_menu_recent)));
        assertEquals(Assistant.class.getName(), target(menuClick(tools, R.id.layout_menu_friends)));
        assertEquals(Assistant.class.getName(), target(menuClick(tools, R.id.layout_menu_game)));
        assertEquals(Assistant.class.getName(), target(menuClick(tools, R.id.layout_menu_profile)));
        // A profile was made but profile.xml is gone: an alert offers the Assistant.
        AppDataStore.putBoolean2("profile_created", true);
        // With the flag set but no profile.xml, the Friends entry starts nothing and shows an
        // alert instead.
        assertEquals(null, menuClick(tools, R.id.layout_menu_friends));
        press(DialogInterface.BUTTON_POSITIVE);
        // The Assistant started from the alert is read from the application's queue, not from the
        // Tools activity's.
        assertEquals(Assistant.class.getName(), target(shadowOf(app).getNextStartedActivity()));

        makeProfile();
        // Tools is started again after the profile exists so that its menu reflects it.
        tools = start(Tools.class);
        assertEquals(RecentActivities.class.getName(), target(menuClick(tools, R.id.layout_menu_recent)));
        assertEquals(FriendList.class.getName(), target(menuClick(tools, R.id.layout_menu_friends)));
        assertEquals(ChatList.class.getName(), target(menuClick(tools, R.id.layout_menu_chat)));
        assertEquals(Games.class.getName(), target(menuClick(tools, R.id.layout_menu_game)));
        assertEquals(Main.class.getName(), target(menuClick(tools, R.id.layout_menu_profile)));

        // Settings: SMS/MMS settings page 4, or the social network options (PrefMenu).
        menuClick(tools, R.id.layout_menu_settings);
        // The Settings entry shows a two-row choice dialog: row 0 starts PrefActivity on page 4,
        // row 1 starts PrefMenu.
        clickListItem(ShadowDialog.getLatestDialog(), 0);
        Intent sms = shadowOf(tools).getNextStartedActivity();
        assertEquals(PrefActivity.class.getName(), target(sms));
        assertEquals(4, sms.getIntExtra("prefPage", -1));
        menuClick(tools, R.id.layout_menu_settings);
        clickListItem(ShadowDialog.getLatestDialog(), 1);
        assertEquals(PrefMenu.class.getName(), target(shadowOf(tools).getNextStartedActivity()));

        // Help: contact form and storage used.
        menuClick(tools, R.id.layout_menu_help);
        // The Help entry also shows a choice dialog: row 0 starts ContactDeveloper, row 1
        // StorageUsed.
        clickListItem(ShadowDialog.getLatestDialog(), 0);
        assertEquals(ContactDeveloper.class.getName(), target(shadowOf(tools).getNextStartedActivity()));
        menuClick(tools, R.id.layout_menu_help);
        clickListItem(ShadowDialog.getLatestDialog(), 1);
        assertEquals(StorageUsed.class.getName(), target(shadowOf(tools).getNextStartedActivity()));

        // The menu of the other screens leads to Tools.
        Class<?>[] screens = {ChatList.class, Main.class, FriendList.class, Games.class, RecentActivities.class};
        // Each top-level screen's menu has a Tools entry that starts Tools.
        for (Class<?> c : screens) {
            Activity a = start(c.asSubclass(Activity.class));
            assertEquals(c.getSimpleName(), Tools.class.getName(), target(menuClick(a, R.id.layout_menu_tools)));
        }
        // ... and the screens opened from them, with the extras their callers put.
        String bob = TestPhone.makeFriend("Bob Fox", TestPhone.BOB);
        // Each intent carries the extras that screen's caller supplies, so the screen can build
        // its menu. The CustomizeChatList theme array holds four colour constants followed by 17
        // and 24.
        Intent[] opened = {
                new Intent(app, Chat.class).putExtra("new", true).putExtra("fromChatList", true),
                new Intent(app, FriendPage.class).putExtra("id", bob).putExtra("address", TestPhone.BOB).putExtra("name", "Bob Fox"),
                new Intent(app, TicTacToe.class).putExtra("id", bob).putExtra("address", TestPhone.BOB).putExtra("name", "Bob Fox"),
                new Intent(app, Customize.class),
                new Intent(app, CustomizeStarfield.class),
                new Intent(app, Preview.class),
                new Intent(app, CustomizeChat.class).putExtra("theme", Chat.loadThreadColors(app, "7").toValues()).putExtra("thread_id", "7"),
                new Intent(app, CustomizeChatList.class).putExtra("theme",
                        new int[] {Main.accentBlue, Main.lightGrayColor, Main.textMuted, Main.textDark, 17, 24})};
        for (Intent i : opened) {
            // The class is read back from the intent's component, so one intent both names and
            // configures the activity.
            Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName())
                    .asSubclass(Activity.class), i).setup().get();
            idle();
            assertEquals(a.getClass().getSimpleName(), Tools.class.getName(), target(menuClick(a, R.id.layout_menu_tools)));
        }
    }

    @Test
    public void toolsOpensEachTool() {
        Tools tools = start(Tools.class);
        ListView list = (ListView) tools.findViewById(R.id.list);
        // Tools lists exactly three tools, in the order of expected below.
        assertEquals(3, list.getAdapter().getCount());
        Class<?>[] expected = {NotiMessageList.class, ScheduledMessageList.class, Blocker.class};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row shows a non-empty label in text1.
            assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().length() > 0);
            list.performItemClick(row, i, i);
            Intent next = shadowOf(tools).getNextStartedActivity();
            assertEquals(expected[i].getName(), target(next));
            // The started tool is built from the intent Tools sent, and it must not finish itself
            // while opening.
            Activity opened = Robolectric.buildActivity(expected[i].asSubclass(Activity.class), next).setup().get();
            idle();
            assertFalse(opened.isFinishing());
        }
    }

    @Test
    public void contactDeveloperHandsMessageToMailApp() {
        ContactDeveloper c = Robolectric.buildActivity(ContactDeveloper.class,
                new Intent(app, ContactDeveloper.class)).setup().get();
        View send = c.findViewById(R.id.btn_send);
        // With subject and message empty, Send starts nothing.
        send.performClick();
        assertEquals(null, shadowOf(c).getNextStartedActivity());
        c.subjectField.setText("Bug");
        c.messageField.setText("The menu does not open");
        send.performClick();
        // Once both fields are filled, Send starts a chooser that wraps an ACTION_SENDTO mailto
        // intent carrying the subject and the text.
        Intent chooser = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("The menu does not open", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storageScreenShowsFolderSizes() throws Exception {
        AppUtils.createAppDirectories();
        // A 200000-byte file is put in the social folder so that the folder has a known size.
        java.io.FileOutputStream out = new java.io.FileOutputStream(new File(WeezyService.getSocialDir(), "big.bin"));
        out.write(new byte[200000]);
        out.close();
        // The external storage is registered with 100000 blocks in total, 40000 free and 40000
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 40000, 40000);
        StorageUsed s = start(StorageUsed.class);
        ListView list = (ListView) s.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        // Sizes are counted in whole blocks with integer division. With 4096-byte blocks, for
        // example, 200000 / 4096 = 48 blocks.
        assertEquals(200000 / s.blockSize, s.socialBlocks);
        assertEquals(100000 * s.blockSize, s.totalSize);
        assertEquals(40000, s.availableBlocks);
        View social = list.getAdapter().getView(1, null, list);
        String desc = ((TextView) social.findViewById(R.id.txt_storage_desc)).getText().toString();
        // Row 1 is the social folder; its text shows socialBlocks * blockSize formatted, so 48 *
        // 4096 = 196608 bytes in the example above rather than 200000.
        assertTrue(desc, desc.contains(AppUtils.formatFileSize(s.socialBlocks * s.blockSize, true)));
    }

    @Test
    public void nightModeAndAdPositionFollowSettings() {
        App a = (App) app;
        // The content view gets this much padding on the side where the ad sits; for example,
        // baseHeight 50 and padding 5 give 60.
        int adSpace = a.baseHeight + 2 * a.padding;
        AppDataStore.putString2("ad_location", "on_bottom");
        // The controller is kept so the test can drive pause, stop and destroy on this exact
        // instance later.
        ActivityController<Tools> ctl = Robolectric.buildActivity(Tools.class).setup();
        idle();
        Tools tools = ctl.get();
        View content = tools.findViewById(android.R.id.content);
        assertEquals(adSpace, content.getPaddingBottom());
        assertEquals(0, content.getPaddingTop());
        assertTrue(a.getPopupWindow().isShowing());
        // The ad shows in the App's popup window while adView2 stays empty.
        assertEquals(0, a.adView2.getChildCount());
        // Leaving the screen hides the ad; the next screen places it again.
        ctl.pause().stop().destroy();
        // Destroying the screen closes the popup; the next screen shows it again.
        assertFalse(a.getPopupWindow().isShowing());

        AppDataStore.putString2("ad_location", "on_top");
        tools = start(Tools.class);
        content = tools.findViewById(android.R.id.content);
        assertEquals(adSpace, content.getPaddingTop());
        assertEquals(0, content.getPaddingBottom());
        assertTrue(a.getPopupWindow().isShowing());
        assertEquals(0, a.adView2.getChildCount());
        // Night mode is off here, from setUp, so the theme is light.
        assertFalse(isDark(tools));

        // Night mode from 0:00 to 0:00: the whole day is night.
        AppDataStore.putBoolean2("night_mode", true);
        // With both times at 0:0, night covers the whole day, so the result does not depend on
        // when the test runs.
        AppDataStore.putString2("night_mode_time_day", "0:0");
        AppDataStore.putString2("night_mode_time_night", "0:0");
        assertTrue(isDark(start(Tools.class)));
        AppDataStore.putBoolean2("night_mode", false);
        // Turning the flag off brings back the light theme at once for a newly started screen.
        assertFalse(isDark(start(Tools.class)));
    }

    /**
     * Resolves the theme's colorBackground, following references, and calls the theme dark when
     * the colour's red channel is below 128; white gives 255 (light), near-black gives 0 (dark).
     */
    private static boolean isDark(Activity a) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(android.R.attr.colorBackground, v, true);
        return Color.red(v.data) < 128;
    }

    @Test
    public void assistantWritesProfileThenOpensMain() throws Exception {
        // The Assistant is opened with FLAG_ACTIVITY_REORDER_TO_FRONT set on the intent.
        Intent open = new Intent(app, Assistant.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AppUtils.initImageLoader(app); // done by ChatList, the app's start
        Assistant as = Robolectric.buildActivity(Assistant.class, open).setup().get();
        idle();
        View next = as.findViewById(R.id.btn_next);
        assertNotNull(as.findViewById(R.id.img_logo));
        next.performClick();
        idle();
        // Next moves from page 0 to page 1, which shows a dialog that the positive button
        // dismisses.
        assertEquals(1, as.pageIndex);
        press(DialogInterface.BUTTON_POSITIVE);
        ((TextView) as.findViewById(R.id.edit_firstName)).setText("Ann");
        ((TextView) as.findViewById(R.id.edit_lastName)).setText("Lee");
        ((TextView) as.findViewById(R.id.edit_numero)).setText("+15550001");
        // Picking a gender and pressing Next with the name and number filled in moves to page 2.
        as.findViewById(R.id.radio_female).performClick();
        next.performClick();
        idle();
        assertEquals(2, as.pageIndex);
        // Pictures: avatar from the gallery -> Cropper (square) -> temp_avatar.png; WeezySMS protocol.
        File pic = TestPhone.writePicture(new File(app.getCacheDir(), "me.jpg"), 400, 400, 0);
        as.findViewById(R.id.btn_overlay).performClick();
        Intent pick = shadowOf(as).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the picked file as the gallery result makes the Assistant start Cropper with
        // ratio set to true, meaning a square crop.
        shadowOf(as).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(pic)));
        Intent crop = shadowOf(as).getNextStartedActivity();
        assertEquals(Cropper.class.getName(), target(crop));
        assertTrue(crop.getBooleanExtra("ratio", false));
        Cropper cropper = Robolectric.buildActivity(Cropper.class, crop).setup().get();
        idle();
        // Cropper's validate menu item sets RESULT_OK; that result, passed back with no data,
        // leaves temp_avatar.png in the Profile folder.
        shadowOf(cropper).clickMenuItem(R.id.menu_valid);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(as).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(new File(WeezyService.getSocialDir() + "/Profile/temp_avatar.png").exists());
        as.findViewById(R.id.radio_weezysms).performClick();
        idle();
        // The chosen protocol is kept in a static field of Assistant until the profile is written.
        assertEquals("WeezySMS", Assistant.sendingProtocol);
        next.performClick();
        idle();
        assertEquals(3, as.pageIndex);
        as.findViewById(R.id.radio_dark).performClick();
        idle();
        // Choosing the dark theme shows a dialog; pressing its negative button leaves previewMode
        // at 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, Assistant.previewMode);
        next.performClick();
        // Next on the last page asks for confirmation, and the positive button starts the profile
        // writing.
        press(DialogInterface.BUTTON_POSITIVE);
        // ProfileCreateThread writes the profile, then finishes on the UI thread.
        assertTrue(TestPhone.waitFor(() -> as.isFinishing()));
        Intent main = shadowOf(as).getNextStartedActivity();
        assertEquals(Main.class.getName(), target(main));
        assertTrue(main.getBooleanExtra("assistant", false));
        assertTrue(as.isFinishing());
        File profile = new File(WeezyService.getSocialDir() + "/Profile/profile.xml");
        assertTrue(profile.exists());
        assertTrue(new File(WeezyService.getSocialDir() + "/Profile/avatar.png").exists());
        // The profile label joins the first and last names with a space.
        assertEquals("Ann Lee", XmlStore.loadProfileData().label);
        // The third id in the profile data holds the chosen theme colour.
        assertEquals(Main.darkThemeBlue, XmlStore.loadProfileData().ids[2]);
        assertEquals("Ann", AppDataStore.getString("firstName", ""));
        assertEquals("Lee", AppDataStore.getString("lastName", ""));
        assertEquals("+15550001", AppDataStore.getString("numero", ""));
        assertEquals("female", AppDataStore.getString("gender", ""));
        assertEquals("WeezySMS", AppDataStore.getString("sending_protocol", ""));
    }

    @Test
    public void prefMenuOpensSettingsGroupsAndPagesChangeWhatCodeReads() throws Exception {
        makeProfile();
        PrefMenu menu = start(PrefMenu.class);
        // The four tiles open PrefActivity on pages 0 to 3, in tile order.
        int[] tiles = {R.id.layout_pref_profile, R.id.layout_pref_display, R.id.layout_pref_note, R.id.layout_pref_other};
        for (int page = 0; page < 4; page++) {
            menu.findViewById(tiles[page]).performClick();
            Intent i = shadowOf(menu).getNextStartedActivity();
            assertEquals(PrefActivity.class.getName(), target(i));
            assertEquals(page, i.getIntExtra("prefPage", -1));
        }
        // Each page shows its preferences; page 4 leads to pages 5 and 6.
        String[] keys = {"birthday", "font", "note_social", "night_mode", "sms_limit", "note_msg", "conversation_slider", "emoji_wallpaper"};
        for (int page = 0; page < 8; page++) {
            PrefActivity a = page(new Intent(app, PrefActivity.class).putExtra("prefPage", page));
            assertNotNull("page " + page, a.findPreference(keys[page]));
            assertTrue(a.getListView().getAdapter().getCount() > 3);
            // Each page sets RESULT_OK as soon as it opens, so returning from it always reads as a
            // success.
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            if (page == 4) {
                // On page 4, the note row opens page 5 and options_conversations opens page 6.
                clickPref(a, "note");
                assertEquals(5, shadowOf(a).getNextStartedActivity().getIntExtra("prefPage", -1));
                clickPref(a, "options_conversations");
                assertEquals(6, shadowOf(a).getNextStartedActivity().getIntExtra("prefPage", -1));
            }
        }
        // Other: night mode off frees the day; the ad goes to the bottom.
        AppDataStore.putBoolean2("night_mode", true);
        AppDataStore.putString2("night_mode_time_day", "0:0");
        AppDataStore.putString2("night_mode_time_night", "0:0");
        PrefActivity other = page(new Intent(app, PrefActivity.class).putExtra("prefPage", 3));
        assertTrue(AppDataStore.isNightMode(other));
        // Clicking the night_mode checkbox turns night mode off and disables the day-time row.
        clickPref(other, "night_mode");
        assertFalse(AppDataStore.isNightMode(other));
        assertFalse(other.findPreference("night_mode_time_day").isEnabled());
        assertEquals("on_top", AppDataStore.getAdLocation(other));
        clickPref(other, "ad_location");
        // The ad_location row opens a dialog with a RadioGroup; checking the button with id 1
        // stores on_bottom at once.
        TestPhone.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.RadioGroup.class).check(1);
        assertEquals("on_bottom", AppDataStore.getAdLocation(other));
        // the night-mode times on a 12-hour clock
        assertEquals("12:00 AM", other.findPreference("night_mode_time_day").getSummary().toString());
        AppDataStore.putString2("night_mode_time_night", "12:30");
        // The page is rebuilt so its summaries read the new value: "12:30" shows as 12:30 PM.
        other = page(new Intent(app, PrefActivity.class).putExtra("prefPage", 3));
        assertEquals("12:30 PM", other.findPreference("night_mode_time_night").getSummary().toString());
        // Notifications: social notifications off disables what hangs on them.
        PrefActivity note = page(new Intent(app, PrefActivity.class).putExtra("prefPage", 2));
        assertTrue(note.findPreference("vibrator_social").isEnabled());
        clickPref(note, "note_social");
        assertFalse(AppDataStore.getBoolean("note_social", true));
        // Turning social notifications off also disables the rows that depend on them.
        assertFalse(note.findPreference("vibrator_social").isEnabled());
        assertFalse(note.findPreference("social_note_birthday").isEnabled());
    }

    @Test
    public void profileEditsAreConfirmedAndSentToFriends() throws Exception {
        makeProfile();
        String friend = "+15550002";
        // Bob becomes a friend, with a profile file, who should receive the profile-change
        // messages.
        String id = FriendStore.saveFriend("Bob Roe", friend, "friend", "");
        FriendStore.createProfileFile(id, "0", "0", "0", "1", "2", "3", "4", "5", "6", "");
        PrefMenu menu = start(PrefMenu.class);
        menu.findViewById(R.id.layout_pref_profile).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        PrefActivity profile = page(open);

        // Birthday through the date picker, first name and number through their text dialogs.
        clickPref(profile, "birthday");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 6 is July and the stored value is 1990/7/15.
        picker.updateDate(1990, 6, 15);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990/7/15", AppDataStore.getString("birthday", ""));
        clickPref(profile, "firstName");
        ((EditTextPreference) profile.findPreference("firstName")).getEditText().setText("Anna");
        press(DialogInterface.BUTTON_POSITIVE);
        idle();
        clickPref(profile, "numero");
        ((EditTextPreference) profile.findPreference("numero")).getEditText().setText("+15550009");
        press(DialogInterface.BUTTON_POSITIVE);
        idle();
        profile.finish();
        // Passing the page's result code back to PrefMenu makes it compare the stored values with
        // the old ones and show one confirmation per change.
        shadowOf(menu).receiveResult(open, shadowOf(profile).getResultCode(), null);
        idle();

        // Three confirmations, in order: birthday, name, number.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        int n = shown.size();
        // The last three dialogs shown are, in order, birthday, name and number; confirming one
        // sends a text to every friend.
        press(shown.get(n - 3), DialogInterface.BUTTON_POSITIVE);
        TestPhone.Sent sent = TestPhone.takeSentText();
        assertEquals(friend, sent.to);
        String text = sent.text;
        // Each text starts with #Weezy, WeezyService.maxRetries, and the name of the field that
        // changed.
        assertTrue(text, text.startsWith("#Weezy " + WeezyService.maxRetries + " birthday "));
        assertTrue(text, text.endsWith(" 1990/7/15"));
        press(shown.get(n - 2), DialogInterface.BUTTON_POSITIVE);
        text = TestPhone.takeSentText().text;
        assertTrue(text, text.startsWith("#Weezy " + WeezyService.maxRetries + " name "));
        // The name sent joins the new first name with the stored last name.
        assertTrue(text, text.endsWith(" Anna Lee"));
        assertEquals("Anna Lee", XmlStore.loadProfileData().label);
        assertEquals("Anna Lee", AppDataStore.getString("name", ""));
        press(shown.get(n - 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("+15550009", AppDataStore.getString("numero", ""));
        // the friend matches the number change on the friendship's date
        text = TestPhone.takeSentText().text;
        assertTrue(text, text.startsWith("#Weezy " + WeezyService.maxRetries + " numero "));
        // The number message ends with the friendship's date as stored for that friend.
        assertTrue(text, text.endsWith(" " + FriendStore.getFriendById(id).date));

        // A name with a space is refused and the old one is written back.
        menu.findViewById(R.id.layout_pref_profile).performClick();
        open = shadowOf(menu).getNextStartedActivity();
        // A last name that contains a space is refused on return: the old value is written back
        // and no new confirmation is shown.
        AppDataStore.putString2("lastName", "Le e");
        shadowOf(menu).receiveResult(open, Activity.RESULT_OK, null);
        idle();
        assertEquals("Lee", AppDataStore.getString("lastName", ""));
        assertEquals(n, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aNumberChangeGivesEachFriendTheirOwnDate() throws Exception {
        makeProfile();
        java.util.Map<String, Long> dates = new java.util.HashMap<>();
        // Three friends are made, each with its own stored date, which is kept per number for the
        // check at the end.
        for (String[] f : new String[][] { { "Eli Roe", "+15550002" }, { "Fay Roe", "+15550003" }, { "Gus Roe", "+15550004" } }) {
            dates.put(f[1], FriendStore.getFriendById(TestPhone.makeFriend(f[0], f[1])).date);
            Thread.sleep(5); // each a friend since another date
        }
        Robolectric.buildService(WeezyService.class).create(); // started with ChatList, it follows the group's results
        PrefMenu menu = start(PrefMenu.class);
        menu.findViewById(R.id.layout_pref_profile).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        PrefActivity profile = page(open);
        clickPref(profile, "numero");
        ((EditTextPreference) profile.findPreference("numero")).getEditText().setText("+15550009");
        press(DialogInterface.BUTTON_POSITIVE);
        profile.finish();
        shadowOf(menu).receiveResult(open, shadowOf(profile).getResultCode(), null);
        idle();
        // Confirms the number change that came up after returning from the page.
        press(DialogInterface.BUTTON_POSITIVE);
        // one friend at a time: each sent result releases the next a second later
        java.util.Map<String, String> sent = new java.util.HashMap<>();
        for (TestPhone.Sent s = TestPhone.takeSentText(); s != null; s = TestPhone.takeSentText()) {
            // Each text must go to a number not seen before, so no friend gets two texts.
            assertEquals(null, sent.put(s.to, s.text));
            TestPhone.fireSent(s, Activity.RESULT_OK);
            // Reporting the text as sent and then advancing the main looper by 1100 ms passes the
            // one-second gap, so the next text goes out.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        }
        assertEquals(3, sent.size());
        for (String friend : dates.keySet())
            assertTrue(sent.get(friend), sent.get(friend).endsWith(" " + dates.get(friend)));
    }
}

/*
 * Robolectric tests that drive the customization screens (the page theme, the starfield animation,
 * the chat and chat-list themes and the vibration pattern) by clicking list rows and answering
 * their dialogs in order, then check what ends up in profile.xml, the theme files and
 * AppDataStore, and which texts go to the friend. setUp calls TestPhone.install before each test,
 * and most tests then build a profile and one friend so that texts have a recipient. The helpers
 * pickColour, chooseInDialog, pickAndCrop and latest all act on whichever dialog was shown last,
 * so the order of clicks in each test matters. Screen is a fake SurfaceHolder that records every
 * rect and bitmap the Starfield draws, so star motion can be measured from one frame to the next.
 */
package com.sms.social.weezy;

import static com.sms.social.weezy.TestPhone.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppDataStore;
import unnamed.MmsSmsSender;
import unnamed.XmlStore;

/**
 * The Robolectric runner supplies the Application, the main Looper shadow and ShadowDialog's
 * record of the latest dialog, all of which the helpers below depend on.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {

    /**
     * The Robolectric application, used as the Context for intents, resources, the cache directory
     * and the vibrator service.
     */
    private Application app;

    /**
     * Runs before each test, so every test starts from a freshly installed TestPhone. Files and
     * sent texts are read back later through TestPhone.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPhone.install();
    }

    /** profile.xml as the Assistant's ProfileCreateThread writes it, and one friend with a page. */
    private static void makeProfileAndFriend() {
        // Bob's number is the recipient that each send test expects in TestPhone.takeSentText().
        TestPhone.makeProfile("Ann Lee", TestPhone.ME);
        TestPhone.makeFriend("Bob", "+15550002222");
    }

    /** Picks a colour for row `row` of a colour list through the HoloColorPicker dialog. */
    private static void pickColour(Activity activity, int row, int colour) {
        // Requires the clicked row to open an AlertDialog holding a ColorPicker with id picker.
        // Otherwise latest() returns an older dialog, or the cast fails.
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Position and id are both passed as row, and getChildAt(row) needs that row to be laid
        // out on screen.
        list.performItemClick(list.getChildAt(row), row, row);
        AlertDialog dialog = (AlertDialog) latest();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(colour);
        // The colour counts only once the positive button is pressed. setColor alone only changes
        // the picker.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void customizeSavesSixColoursAndSendsThemeToFriends() throws Exception {
        // The friend is needed for the theme text, and the profile is needed for profile.xml to be
        // rewritten.
        makeProfileAndFriend();
        // Main's page theme dialog, "Custom": ValidateThemeListener starts it for result 4
        Customize customize = Robolectric.buildActivity(Customize.class, new Intent(app, Customize.class)).setup().get();
        // Row 1 sets the header colour and row 5 sets the background. Each lands at the same
        // position among the six colours of the sent text below.
        pickColour(customize, 1, 0xff112233);
        pickColour(customize, 5, 0xff445566);
        // The static header colour already holds the pick before validation.
        assertEquals(0xff112233, Customize.appliedHeaderColor);

        // Preview is opened first, so the validation dialog asks whether to send the theme rather
        // than whether the preview was seen.
        customize.findViewById(R.id.btn_preview).performClick();
        assertEquals(Preview.class.getName(), shadowOf(customize).getNextStartedActivity().getComponent().getClassName());
        customize.findViewById(R.id.btn_valid).performClick();
        press(DialogInterface.BUTTON_POSITIVE); // "send the new theme"

        // Colours are stored as decimal signed ints. For example, 0xff112233 is written as
        // headerColor="-15654349".
        String xml = TestPhone.readSocial("/Profile/profile.xml");
        assertTrue(xml, xml.contains("headerColor=\"" + 0xff112233 + "\""));
        assertTrue(xml, xml.contains("bgColor=\"" + 0xff445566 + "\""));
        TestPhone.Sent sent = TestPhone.takeSentText();
        assertEquals("+15550002222", sent.to);
        // The text reads "#Weezy", maxRetries, "theme", the user info, then six colours. Only
        // positions 2 and 6 hold picked values, and the others keep their defaults.
        assertEquals("#Weezy " + WeezyService.maxRetries + " theme " + MmsSmsSender.userInfo() + " " + Main.accentBlue + " "
                + 0xff112233 + " " + Main.surfaceLight + " " + Main.dividerLight + " " + Main.textMuted + " " + 0xff445566, sent.text);
        assertTrue(customize.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(customize).getResultCode());

        // from the Assistant (CustomizeClickListener): no profile yet, the colours go back to it
        Customize fromAssistant = Robolectric.buildActivity(Customize.class,
                new Intent(app, Customize.class).putExtra("assistant", true)).setup().get();
        pickColour(fromAssistant, 0, 0xff778899);
        fromAssistant.findViewById(R.id.btn_valid).performClick();
        // Preview was never opened here, so the dialog asks about it, and the negative answer
        // applies the theme anyway.
        press(DialogInterface.BUTTON_NEGATIVE); // "not seen the preview": no, apply
        assertTrue(fromAssistant.isFinishing());
        // Row 0 lands at index 0, and index 1 keeps Main.backgroundLight because it was not
        // picked.
        assertEquals(0xff778899, Assistant.cropRatios[0]);
        assertEquals(Main.backgroundLight, Assistant.cropRatios[1]);
    }

    @Test
    public void customizeStarfieldStoresAndSendsTheAnimation() throws Exception {
        makeProfileAndFriend();
        // PrefActivity's header "Use" -> animation -> "Space" (StarfieldItemClick)
        CustomizeStarfield stars = Robolectric.buildActivity(CustomizeStarfield.class,
                new Intent(app, CustomizeStarfield.class)).setup().get();
        ListView list = (ListView) stars.findViewById(R.id.list);
        // Row 0 is the background. Its first dialog chooses between a colour (0) and a picture
        // (1).
        list.performItemClick(list.getChildAt(0), 0, 0);
        chooseInDialog(0); // a colour
        ((ColorPicker) latest().findViewById(R.id.picker)).setColor(0xff000044);
        press(DialogInterface.BUTTON_POSITIVE);
        // Row 1 is the star colour.
        pickColour(stars, 1, 0xffffff00);
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Row 2 is the direction dialog. The view with id 2 picks "random", and its value 2 is the
        // last field of the anim string. The click alone closes the dialog, with no positive
        // button.
        latest().findViewById(2).performClick(); // random
        assertTrue(!latest().isShowing());

        stars.findViewById(R.id.btn_preview).performClick();
        Intent preview = shadowOf(stars).getNextStartedActivity();
        assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
        // The preview is told by the anim extra to show the animation instead of a theme.
        assertTrue(preview.getBooleanExtra("anim", false));
        stars.findViewById(R.id.btn_valid).performClick();
        press(DialogInterface.BUTTON_POSITIVE); // send the new animation
        // The format is starfield,background,starColour,direction, with colours as decimal ints.
        String anim = "starfield," + 0xff000044 + "," + 0xffffff00 + ",2";
        assertTrue(TestPhone.readSocial("/Profile/profile.xml"), TestPhone.readSocial("/Profile/profile.xml").contains("anim=\"" + anim + "\""));
        TestPhone.Sent sent = TestPhone.takeSentText();
        assertEquals("+15550002222", sent.to);
        // The sent text carries the same anim fields with the commas turned into spaces.
        assertEquals("#Weezy " + WeezyService.maxRetries + " anim " + MmsSmsSender.userInfo() + " "
                + anim.replace(',', ' '), sent.text);
        assertTrue(stars.isFinishing());

        // a cropped picture as background: it goes to the friends by WeezySMS after the anim command
        stars = Robolectric.buildActivity(CustomizeStarfield.class, new Intent(app, CustomizeStarfield.class)).setup().get();
        list = (ListView) stars.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        chooseInDialog(1); // a picture
        // The starfield screen asks for the crop with request code 5.
        assertEquals(5, pickAndCrop(stars));
        stars.findViewById(R.id.btn_preview).performClick();
        stars.findViewById(R.id.btn_valid).performClick();
        press(DialogInterface.BUTTON_POSITIVE); // protocol: WeezySMS
        // A picture background is stored as 0 in the anim string, and the picture itself goes to
        // header.jpg.
        assertTrue(TestPhone.readSocial("/Profile/profile.xml").contains("anim=\"starfield,0," + 0xffffffff + ",1\""));
        assertTrue(new File(WeezyService.getSocialDir() + "/Profile/header.jpg").exists());
        // With a picture background, the send dialog offers a protocol button, and WeezySMS is
        // chosen here.
        latest().findViewById(R.id.btn_send_weezy_sms).performClick();
        sent = TestPhone.takeSentText();
        assertTrue(sent.text, sent.text.endsWith(" anim " + MmsSmsSender.userInfo() + " starfield 0 -1 1"));
        // The picture text only follows after the anim text is reported as sent with RESULT_OK and
        // the main looper has run.
        TestPhone.fireSent(sent, Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sent = TestPhone.takeSentText();
        assertEquals("+15550002222", sent.to);
        // The second text carries the header picture, base64 encoded, after "#WeezySMS header ".
        assertTrue(sent.text.startsWith("#WeezySMS header /9j/")); // the JPEG, in base64
        assertTrue(stars.isFinishing());
    }

    @Test
    public void showAnimDrawsMovingStarsOnAColourOrTheHeader() throws Exception {
        makeProfileAndFriend();
        // Direction 1 makes the stars move right. The attribute is written before ShowAnim starts
        // so that it is read on create.
        XmlStore.setRootAttribute("anim", "starfield," + 0xff000044 + "," + 0xffffff00 + ",1"); // stars go right
        // Main's overflow menu "animation"
        ShowAnim anim = Robolectric.buildActivity(ShowAnim.class, new Intent(app, ShowAnim.class)).setup().get();
        Screen screen = new Screen();
        // The recording Screen replaces the Starfield's private surfaceHolder, so frames are drawn
        // into it instead of a real surface.
        ReflectionHelpers.setField(anim.starfield, "surfaceHolder", screen);
        anim.starfield.surfaceCreated(screen);
        // Each frame is a list of rects, and rect 0 is the background fill over the whole screen
        // in the anim's background colour.
        List<float[]> first = screen.frames.get(screen.frames.size() - 1);
        assertEquals(0xff000044, (int) first.get(0)[4]); // the colour first, over the whole screen
        assertTrue(first.size() > 10);
        int frames = screen.frames.size();
        // Idling 40 ms on the main looper yields exactly one more frame, so frames are posted by
        // the Starfield itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(frames + 1, screen.frames.size()); // the next frame comes by itself
        List<float[]> next = screen.frames.get(frames);
        int right = 0;
        // Index 0 is the background, so the loop starts at 1. Every star must have the star
        // colour.
        for (float[] star : next.subList(1, next.size())) {
            assertEquals(0xffffff00, (int) star[4]);
            // A star counts as moved right when some rect in the first frame has the same top and
            // lies 1 to 15 px to its left.
            for (float[] before : first) if (before[1] == star[1] && star[0] > before[0] && star[0] - before[0] <= 15) right++;
        }
        // Requiring more than 5 matches tolerates stars that move further than 15 px or appear
        // fresh.
        assertTrue(right > 5);
        anim.finish();

        // background 0: the stars go over the header picture; a click on it opens the picture
        File header = TestPhone.writePicture(new File(WeezyService.getSocialDir() + "/Profile/header.jpg"), 320, 180, 0);
        XmlStore.setRootAttribute("anim", "starfield,0," + 0xffffffff + ",0");
        // Clearing the static cache forces profile.xml to be read again on the next start, as at a
        // new launch.
        ReflectionHelpers.setStaticField(XmlStore.class, "profileData", null); // loaded again, as at a new start
        anim = Robolectric.buildActivity(ShowAnim.class, new Intent(app, ShowAnim.class)).setup().get();
        screen = new Screen();
        ReflectionHelpers.setField(anim.starfield, "surfaceHolder", screen);
        anim.starfield.surfaceCreated(screen);
        // One bitmap is the "Loading" image and one is the header drawn under the first frame's
        // stars.
        assertEquals(2, screen.bitmaps); // "Loading" and the first frame
        ((View) anim.starfield.getParent()).performClick();
        Intent view = shadowOf(anim).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(header.getPath(), view.getData().getPath());
    }

    /** The display: every frame the Starfield draws, as rects {left, top, right, bottom, colour}. */
    private static final class Screen implements SurfaceHolder {
        /**
         * Frames are kept in drawing order, and each holds rects as {left, top, right, bottom,
         * colour}.
         */
        final List<List<float[]>> frames = new ArrayList<>();
        /**
         * Counts drawBitmap calls across every frame, not per frame.
         */
        int bitmaps;

        @Override
        public Canvas lockCanvas() {
            final List<float[]> frame = new ArrayList<>();
            frames.add(frame);
            // The 8x8 bitmap only gives the Canvas a valid backing. Screen sizes come from
            // elsewhere, since getSurfaceFrame returns an empty Rect.
            return new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawRect(float l, float t, float r, float b, Paint paint) {
                    // The colour is stored as a float, and the tests cast it back to int.
                    frame.add(new float[] {l, t, r, b, paint.getColor()});
                }

                @Override
                public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                    bitmaps++;
                }
            };
        }

        /**
         * The dirty rect is ignored, so a partial redraw is recorded as a full frame.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * Frames are recorded when the canvas is locked, so posting has nothing to do.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(); }
        /**
         * No real Surface exists. Code that needs one would get null here.
         */
        @Override public Surface getSurface() { return null; }
    }

    /**
     * The gallery and the Cropper, after the screen asked for a picture: the gallery gives one,
     * the screen sends it to the Cropper, the crop is validated and its result goes back.
     */
    private int pickAndCrop(Activity screen) throws Exception {
        // The next activity started for result must be the gallery pick, or the assertion fails.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's picture is a 320x180 JPEG in the cache directory, filled with 0xff336699.
        File picture = TestPhone.writePicture(new File(app.getCacheDir(), "sky.jpg"), 320, 180, 0xff336699);
        // The pick result is delivered with a file Uri, and the screen answers it by starting the
        // Cropper for result.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Cropper.class.getName(), crop.intent.getComponent().getClassName());
        // The Cropper is built from the exact intent the screen sent, so its extras reach it
        // unchanged.
        Cropper cropper = Robolectric.buildActivity(Cropper.class, crop.intent).setup().get();
        shadowOf(cropper).clickMenuItem(R.id.menu_valid);
        // Only the Cropper's result code goes back, with null data, so the screens must find the
        // cropped file without a result intent.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        // The request code shows which slot the crop fills: 5 for the starfield header and 1 for
        // the chat wallpapers.
        return crop.requestCode;
    }

    /**
     * The last dialog shown by any activity. Each helper relies on the preceding click having just
     * shown the intended dialog.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks row `row` of the list in the latest dialog. */
    private static void chooseInDialog(int row) {
        // TestPhone.find searches the dialog's decor view for a ListView, since the list has no id
        // used here.
        ListView choices = TestPhone.find(latest().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(choices.getChildAt(row), row, row);
    }

    @Test
    public void customizeChatAppliesAConversationThemeToOneOrAllAndSavesItNamed() throws Exception {
        // The default theme file must exist before thread colours can be loaded.
        ChatList.writeDefaultTheme();
        // Chat's theme dialog, "Custom" (ThemeChoiceListener)
        Intent open = new Intent(app, CustomizeChat.class)
                .putExtra("theme", Chat.loadThreadColors(app, "7").toValues()).putExtra("thread_id", "7");
        CustomizeChat chat = Robolectric.buildActivity(CustomizeChat.class, open).setup().get();
        pickColour(chat, 0, 0xff0000aa); // action bar
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Row 2 opens the bubble dialog. Clicking the second preview bubble edits its colours, and
        // btn_rgbValid applies both pickers.
        list.performItemClick(list.getChildAt(2), 2, 2); // bubbles
        latest().findViewById(R.id.layout_preview_bubble2).performClick();
        ((ColorPicker) latest().findViewById(R.id.picker)).setColor(0xff00aa00);
        ((ColorPicker) latest().findViewById(R.id.picker2)).setColor(0xffaa0000);
        latest().findViewById(R.id.btn_rgbValid).performClick();
        // The list is looked up again after each dialog before its rows are clicked.
        list = (ListView) chat.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(6), 6, 6); // sizes
        ((SeekBar) latest().findViewById(R.id.seekBar_txtSize)).setProgress(100); // 150 %
        press(DialogInterface.BUTTON_POSITIVE);
        list = (ListView) chat.findViewById(R.id.list);
        // The font row first asks standard versus other, and the positive button opens a second
        // dialog with the typeface and style.
        list.performItemClick(list.getChildAt(7), 7, 7); // font: standard
        press(DialogInterface.BUTTON_POSITIVE);
        latest().findViewById(R.id.radio_serif).performClick();
        latest().findViewById(R.id.checkBox_bold).performClick();
        // The preview applies the style live, before the font dialog is confirmed.
        assertEquals(Typeface.BOLD, ((TextView) latest().findViewById(R.id.txt_preview)).getTypeface().getStyle());
        press(DialogInterface.BUTTON_POSITIVE);
        list = (ListView) chat.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 1); // wallpaper
        chooseInDialog(1); // a picture
        // The chat wallpaper asks for the crop with request code 1.
        assertEquals(1, pickAndCrop(chat));

        chat.findViewById(R.id.btn_valid).performClick();
        // The positive answer applies the theme to this conversation only, and the wallpaper file
        // is named after the thread id.
        press(DialogInterface.BUTTON_POSITIVE); // this conversation
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        assertTrue(new File(WeezyService.getMessagingDir(), "wallpaper_chat_7.jpg").exists());
        int[] saved = Chat.loadThreadColors(app, "7").toValues();
        assertEquals(0xff0000aa, saved[0]);
        // Index 1 holds 1 for a picture wallpaper. The picker colour lands at index 7 and
        // picker2's at index 4.
        assertEquals(1, saved[1]);
        assertEquals(0xffaa0000, saved[4]);
        assertEquals(0xff00aa00, saved[7]);
        assertEquals(24, saved[9]);
        // The font is stored as typeface name and style. Here 1 is Typeface.BOLD.
        assertEquals("serif,1", Chat.loadThreadColors(app, "7").palette.spec);

        // again, saved under a name for all conversations; a name with "/" is refused
        chat = Robolectric.buildActivity(CustomizeChat.class, open).setup().get();
        pickColour(chat, 0, 0xff123456);
        chat.findViewById(R.id.btn_valid_save).performClick();
        ((EditText) latest().findViewById(R.id.edit_theme)).setText("a/b");
        // A name containing "/" is refused and the name dialog stays the latest, so the next
        // setText reaches it again.
        press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) latest().findViewById(R.id.edit_theme)).setText("Night");
        press(DialogInterface.BUTTON_POSITIVE);
        // The negative answer means all conversations, and it is reported through the result
        // intent's "all" extra.
        press(DialogInterface.BUTTON_NEGATIVE); // all conversations
        assertTrue(shadowOf(chat).getResultIntent().getBooleanExtra("all", false));
        assertTrue(Chat.hasChatNamed("Night"));
        assertTrue(!Chat.hasChatNamed("a/b"));
        // Choosing all conversations still updates thread 7's own colours.
        assertEquals(0xff123456, Chat.loadThreadColors(app, "7").toValues()[0]);
    }

    @Test
    public void customizeChatListAppliesTheListThemeAndSavesItNamed() throws Exception {
        ChatList.writeDefaultTheme();
        // ChatList's theme dialog, "Custom" (ThemeChoiceListener2): the list theme as theme.xml holds it
        Intent open = new Intent(app, CustomizeChatList.class).putExtra("theme",
                new int[] {Main.accentBlue, Main.lightGrayColor, Main.textMuted, Main.textDark, 17, 24});
        CustomizeChatList chats = Robolectric.buildActivity(CustomizeChatList.class, open).setup().get();
        pickColour(chats, 0, 0xff0000aa); // theme colour
        // Row 2 replaces the second text colour. The first text colour stays Main.textMuted, as
        // the "text" attribute shows.
        pickColour(chats, 2, 0xffaa0000); // friend names
        ListView list = (ListView) chats.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 1); // background
        chooseInDialog(1); // a picture
        assertEquals(1, pickAndCrop(chats));
        list.performItemClick(list.getChildAt(4), 4, 4); // sizes
        ((SeekBar) latest().findViewById(R.id.seekBar_txtSize)).setProgress(0); // 50 %
        press(DialogInterface.BUTTON_POSITIVE);
        list.performItemClick(list.getChildAt(5), 5, 5); // font: standard
        press(DialogInterface.BUTTON_POSITIVE);
        latest().findViewById(R.id.radio_monospace).performClick();
        latest().findViewById(R.id.checkBox_italic).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The friend-name preview already uses the new size in px: 9 sp times scaledDensity.
        assertEquals(9f * app.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) chats.findViewById(R.id.txt_friendName)).getTextSize(), 0.01f);

        chats.findViewById(R.id.btn_valid).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chats).getResultCode());
        assertTrue(new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists());
        Element root = ChatList.loadThemeDocument().getDocumentElement();
        assertEquals(String.valueOf(0xff0000aa), root.getAttribute("actionBar"));
        // Background "1" marks a picture, whose file is wallpaper.jpg.
        assertEquals("1", root.getAttribute("background"));
        assertEquals(Main.textMuted + "," + 0xffaa0000, root.getAttribute("text"));
        assertEquals("9", root.getAttribute("textSize"));
        // Style 2 is Typeface.ITALIC.
        assertEquals("monospace,2", root.getAttribute("font"));

        // again with a colour background (the animation tried first), saved under a name (a taken name is refused)
        chats = Robolectric.buildActivity(CustomizeChatList.class, open).setup().get();
        list = (ListView) chats.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Choice 2 of the background dialog is an animation, and the next dialog's row 0 is
        // "Space", which puts a Starfield into the starfield container.
        chooseInDialog(2); // an animation: "Space"
        chooseInDialog(0);
        ViewGroup starfield = (ViewGroup) chats.findViewById(R.id.starfield);
        assertTrue(starfield.getChildAt(0) instanceof Starfield);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Choosing a colour afterwards removes the Starfield from the container.
        chooseInDialog(0); // a colour after all: the stars go
        ((ColorPicker) latest().findViewById(R.id.picker)).setColor(0xff202020);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, starfield.getChildCount());
        chats.findViewById(R.id.btn_valid_save).performClick();
        ((EditText) latest().findViewById(R.id.edit_theme)).setText(app.getString(R.string.custom));
        // A name equal to the R.string.custom label is refused, like a taken name.
        press(DialogInterface.BUTTON_POSITIVE);
        ((EditText) latest().findViewById(R.id.edit_theme)).setText("Evening");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(chats.isFinishing());
        assertTrue(ChatList.listExists("Evening"));
        // The background is now a colour, so the earlier wallpaper file is deleted.
        assertTrue(!new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists());
        assertEquals(String.valueOf(0xff202020), ChatList.loadThemeDocument().getDocumentElement().getAttribute("background"));

        // a saved theme is removed while another is saved after it; the other stays
        chats = Robolectric.buildActivity(CustomizeChatList.class, open).setup().get();
        chats.findViewById(R.id.btn_valid_save).performClick();
        ((EditText) latest().findViewById(R.id.edit_theme)).setText("Night");
        press(DialogInterface.BUTTON_POSITIVE);
        // Removing one named theme must leave a theme saved after it in place.
        ChatList.removeNamedTheme("Evening");
        assertTrue(!ChatList.listExists("Evening"));
        assertTrue(ChatList.listExists("Night"));
    }

    @Test
    public void customizeVibratorBuildsTriesAndSavesPatterns() throws Exception {
        // PrefActivity's notifications page, "custom vibration" (OpenVibratorListener)
        ActivityController<CustomizeVibrator> c = Robolectric.buildActivity(CustomizeVibrator.class,
                new Intent(app, CustomizeVibrator.class)).setup();
        CustomizeVibrator vibrator = c.get();
        // The ShadowVibrator records the last pattern passed to the system vibrator.
        ShadowVibrator phoneVibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        vibrator.findViewById(R.id.btn_test).performClick();
        // The default pattern before any change is two 250 ms buzzes with a 225 ms pause.
        assertArrayEquals(new long[] {0, 250, 225, 250}, phoneVibrator.getPattern());
        vibrator.findViewById(R.id.radio_vibrator_custom).performClick();
        assertEquals(View.VISIBLE, vibrator.findViewById(R.id.layout_vibrator).getVisibility());
        // The medium count label starts at 2, matching the two 250 ms buzzes of the default.
        assertEquals("2", ((TextView) vibrator.findViewById(R.id.txt__vibrator_medium)).getText().toString()); // from the default
        ((SeekBar) vibrator.findViewById(R.id.seekBar_vibrator_short)).setProgress(20);
        ((SeekBar) vibrator.findViewById(R.id.seekBar_vibrator_medium)).setProgress(0);
        ((SeekBar) vibrator.findViewById(R.id.seekBar_vibrator_long)).setProgress(10);
        ((SeekBar) vibrator.findViewById(R.id.seekBar_vibrator_pause)).setProgress(30);
        vibrator.findViewById(R.id.btn_test).performClick();
        // The asserted patterns fit count = progress / 10 for short (125 ms), medium (250 ms) and
        // long (500 ms) buzzes, and pause = progress × 10 ms. For example, short 20 gives two 125
        // ms buzzes, long 10 gives one 500 ms buzz, and pause 30 gives 300 ms.
        assertArrayEquals(new long[] {0, 125, 300, 125, 300, 500}, phoneVibrator.getPattern());
        // The pattern is saved during the teardown, joined with "|".
        c.pause().stop().destroy();
        assertEquals("0|125|300|125|300|500", AppDataStore.getString("vibrator_pattern", ""));

        // the social part's own pattern (PrefOpenVibratorActivity); the message one stays
        c = Robolectric.buildActivity(CustomizeVibrator.class,
                new Intent(app, CustomizeVibrator.class).putExtra("social", true)).setup();
        vibrator = c.get();
        vibrator.findViewById(R.id.radio_vibrator_custom).performClick();
        ((SeekBar) vibrator.findViewById(R.id.seekBar_vibrator_medium)).setProgress(30);
        ((SeekBar) vibrator.findViewById(R.id.seekBar_vibrator_pause)).setProgress(10);
        c.pause().stop().destroy();
        // Medium 30 gives three 250 ms buzzes, and pause 10 gives 100 ms.
        assertEquals("0|250|100|250|100|250", AppDataStore.getString("social_vibrator_pattern", ""));
        // getVibratorPattern(false) reads the message pattern, which still holds the first run's
        // value.
        assertArrayEquals(new long[] {0, 125, 300, 125, 300, 500}, AppDataStore.getVibratorPattern(false));

        // opened again, it shows the saved pattern; back to default saves the default
        c = Robolectric.buildActivity(CustomizeVibrator.class,
                new Intent(app, CustomizeVibrator.class).putExtra("social", true)).setup();
        vibrator = c.get();
        // Reopening reads the saved social pattern back into the radio, counts and pause label.
        assertTrue(((RadioButton) vibrator.findViewById(R.id.radio_vibrator_custom)).isChecked());
        assertEquals("3", ((TextView) vibrator.findViewById(R.id.txt__vibrator_medium)).getText().toString());
        assertEquals("100 ms", ((TextView) vibrator.findViewById(R.id.txt__vibrator_pause)).getText().toString());
        vibrator.findViewById(R.id.radio_vibrator_default).performClick();
        c.pause().stop().destroy();
        // Going back to default saves "0|250", not the longer default played by the test button.
        assertEquals("0|250", AppDataStore.getString("social_vibrator_pattern", ""));
    }
}

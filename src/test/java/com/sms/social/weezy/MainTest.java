/*
 * End-to-end Robolectric tests of the social page, Main. Each test seeds a profile, friends and
 * posts through TestPhone, FriendStore and XmlStore, opens Main, drives its menus, dialogs and
 * child activities, then checks the stored feed, profile.xml and the texts handed to the radio.
 * Outgoing texts are captured by TestPhone: sent() takes one and reports it sent, which releases
 * the next text of a group, while radio() drains sends that overlap. Child screens are built from
 * the intents Main records and their results fed back with receiveResult, so each step must follow
 * the order the app waits for.
 */
package com.sms.social.weezy;

import static com.sms.social.weezy.TestPhone.BOB;
import static com.sms.social.weezy.TestPhone.CID;
import static com.sms.social.weezy.TestPhone.GIL;
import static com.sms.social.weezy.TestPhone.ME;
import static com.sms.social.weezy.TestPhone.V;
import static com.sms.social.weezy.TestPhone.fireSent;
import static com.sms.social.weezy.TestPhone.idle;
import static com.sms.social.weezy.TestPhone.popupItem;
import static com.sms.social.weezy.TestPhone.press;
import static com.sms.social.weezy.TestPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.mms.pdu_alt.PduParser;
import com.google.android.mms.pdu_alt.SendReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import mmsc.MmscServer;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.AttachmentItem;
import unnamed.Comment;
import unnamed.CommentDialog;
import unnamed.FriendStore;
import unnamed.MediaAttachment;
import unnamed.XmlStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProcessMemoryShadow.class, DirectNetworkShadow.class})
public class MainTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from a freshly installed phone with a mounted card, since pictures and
        // the social directory live there.
        TestPhone.install();
        TestPhone.mountSdcard();
    }

    private Main open(Intent intent) {
        // the service ChatList starts at launch: it follows the sent results of the social texts
        Robolectric.buildService(WeezyService.class).create();
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        // feedAdapter is set only once the feed has been loaded off the main thread; waitFor polls
        // for it, then idle runs the UI work posted meanwhile.
        assertTrue(waitFor(() -> main.feedAdapter != null));
        idle();
        return main;
    }

    private static String profileXml() throws Exception {
        // Reads the file on disk, so the tests check what was saved and not only what Main holds
        // in memory.
        return TestPhone.readSocial("/Profile/profile.xml");
    }

    private static List<AttachmentItem> feed() {
        return XmlStore.loadPostData().items;
    }

    /** The texts the app sends, in order: the first of a group goes out, each sent result releases the next. */
    private static String sent() throws Exception {
        // Takes the oldest text handed to the radio; null means none is waiting yet.
        TestPhone.Sent s = TestPhone.takeSentText();
        if (s == null) {
            // the next text of a group goes out a second after the previous one was sent
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            s = TestPhone.takeSentText();
        }
        if (s == null) return null;
        // Reporting RESULT_OK is what makes the app release the next text; without it a group
        // stops after its first text. The return value reads to|text, e.g. BOB followed by "|" and
        // the body.
        fireSent(s, Activity.RESULT_OK);
        return s.to + "|" + s.text;
    }

    /** Whether the app has handed a text to the radio (without taking it). */
    private static boolean hasSent() {
        // Both the subscription's SmsManager and the default one are checked, since either may
        // carry the text; non-null last-sent parameters mean something was handed over.
        for (SmsManager m : new SmsManager[] {
                SmsManager.getSmsManagerForSubscriptionId(AppDataStore.getDefaultSubscriptionId()),
                SmsManager.getDefault() })
            if (shadowOf(m).getLastSentMultipartTextMessageParams() != null || shadowOf(m).getLastSentTextMessageParams() != null)
                return true;
        return false;
    }

    private static TestPhone.Sent take() {
        TestPhone.Sent s = TestPhone.takeSentText();
        assertNotNull(s);
        return s;
    }

    /** A picture in the phone's gallery. */
    private static File picture(String name) throws Exception {
        // Written one level above the social directory, as a 64 by 36 red picture standing for a
        // gallery image outside the app's own files.
        return TestPhone.writePicture(new File(WeezyService.getSocialDir() + "/../" + name), 64, 36, Color.RED);
    }

    /** Whether the dialog shows this text somewhere. */
    private static boolean shows(Dialog d, String text) {
        return shows(d.getWindow().getDecorView(), text);
    }

    // Searches the view tree depth first for a TextView whose text contains the given text, not
    // only one that equals it.
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    /** A row of my feed as the list shows it (scrolled to). */
    private static View row(Main main, int position) {
        // Header views come first in the list, so feed position 0 is list position
        // getHeaderViewsCount(); setSelection scrolls that row into view so it gets laid out.
        int p = position + main.postList.getHeaderViewsCount();
        main.postList.setSelection(p);
        idle();
        // Only visible rows are children, so the child index is relative to the first visible
        // position: with one header and position 1, p is 2, and if row 2 is the first visible one
        // its child index is 0.
        View v = main.postList.getChildAt(p - main.postList.getFirstVisiblePosition());
        assertNotNull(v);
        return v;
    }

    @Test
    public void openMyPageShowsHeaderCountersAndFeed() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        String bob = TestPhone.makeFriend("Bob Fox", BOB);
        XmlStore.savePost("", "", "1000", "First post", null);
        XmlStore.addPost(BOB, "2000", "", "Hi Ann", false);
        Main main = open(new Intent(app, Main.class).putExtra("assistant", true));
        assertEquals("Ann Lee", main.getTitle().toString());
        // One friend and two posts, one of mine and one Bob wrote on my page.
        assertEquals("1", main.friendCountText.getText().toString());
        assertEquals("2", main.postCountText.getText().toString());
        assertNotNull(main.avatarView.getDrawable());
        assertNotNull(main.headerView.getDrawable());
        assertEquals(2, main.postList.getAdapter().getCount() - main.postList.getHeaderViewsCount());
        // Bob's post, dated 2000, comes before mine dated 1000, and the item's name holds Bob's
        // friend id.
        assertEquals(bob, feed().get(0).name);
        assertEquals("Hi Ann", ((TextView) row(main, 0).findViewById(R.id.txt_content)).getText().toString());
        assertEquals("First post", ((TextView) row(main, 1).findViewById(R.id.txt_content)).getText().toString());
        // from the Assistant: the welcome dialog
        assertTrue(shows(dialog(), app.getString(R.string.welcome_social_page)));
    }

    @Test
    public void withoutNumberThePageAsksForItAndSavesIt() throws Exception {
        // The directories and friends file exist but no profile.xml, so opening the page creates
        // it and then asks for the number.
        AppUtils.createAppDirectories();
        FriendStore.createFriendsFile();
        String bob = TestPhone.makeFriend("Bob Fox", BOB); // but no profile.xml: the page makes it
        Main main = open(new Intent(app, Main.class));
        assertTrue(new File(WeezyService.getSocialDir() + "/Profile/profile.xml").exists());
        // "profile found": yes, a new number
        press(DialogInterface.BUTTON_POSITIVE);
        EditText number = TestPhone.find(dialog().getWindow().getDecorView(), EditText.class);
        assertNotNull(number);
        // An empty number is refused: the dialog comes back and nothing is stored.
        press(DialogInterface.BUTTON_POSITIVE); // empty: asked again
        assertEquals("", AppDataStore.getString("numero", ""));
        number = TestPhone.find(dialog().getWindow().getDecorView(), EditText.class);
        number.setText(ME);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ME, AppDataStore.getString("numero", ""));
        // the friends learn the new number
        assertEquals(BOB + "|" + V + "numero 0 0 1 " + FriendStore.getFriendById(bob).date, sent());
        assertEquals("1", main.friendCountText.getText().toString());
    }

    @Test
    public void publishATextPostToTheFriendsWhoMaySeeIt() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        String bob = TestPhone.makeFriend("Bob Fox", BOB);
        String cid = TestPhone.makeFriend("Cid Roe", CID);
        // Cid is restricted, so with the first visibility choice only Bob is sent the post; the
        // null at the end shows nothing went to Cid.
        AppDataStore.putBoolean2("restrict_friend" + cid, true);
        Thread.sleep(5);
        Main main = open(new Intent(app, Main.class));
        shadowOf(main).clickMenuItem(R.id.add);
        idle();
        Spinner spin = (Spinner) main.publicationDialog.findViewById(R.id.spinner_visibility);
        // The visibility spinner offers three choices.
        assertEquals(3, spin.getCount());
        spin.getOnItemSelectedListener().onItemSelected(spin, null, 0, 0); // all except restricted
        main.publicationText.setText("Hello friends");
        click(main.publicationDialog.findViewById(R.id.btn_publish));
        assertTrue(waitFor(MainTest::hasSent)); // PublishThread stores the post, then sends it
        assertEquals("Hello friends", feed().get(0).subject);
        // The visibility is stored with the post: its date field and the for attribute in
        // profile.xml hold Bob's id, while body holds the timestamp that the text carries.
        assertEquals(bob, feed().get(0).date);
        assertEquals("1", main.postCountText.getText().toString());
        String date = feed().get(0).body;
        assertTrue(profileXml().contains("for=\"" + bob + "\""));
        assertEquals(BOB + "|" + V + "post 1 0 2 " + date + " #Hello friends", sent());
        assertNull(sent());
    }

    @Test
    public void editDeleteAndVisibilityOfMyPost() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        String bob = TestPhone.makeFriend("Bob Fox", BOB);
        TestPhone.makeFriend("Cid Roe", CID);
        Thread.sleep(5);
        String d1 = String.valueOf(System.currentTimeMillis());
        XmlStore.savePost("", bob, d1, "For Bob", null);
        // The second post gets a timestamp one millisecond later, so the two posts never share a
        // date.
        String d2 = String.valueOf(System.currentTimeMillis() + 1);
        XmlStore.savePost("", "", d2, "For all", null);
        Main main = open(new Intent(app, Main.class));
        assertEquals(2, feed().size());

        // edit the post for Bob: only Bob hears of it
        click(row(main, 1).findViewById(R.id.overflow));
        popupItem(R.id.overflow_edit);
        EditText edit = (EditText) dialog().findViewById(R.id.edit_publication);
        assertEquals("For Bob", edit.getText().toString());
        edit.setText("For Bob only");
        click(dialog().findViewById(R.id.btn_publish));
        assertEquals("For Bob only", feed().get(1).subject);
        // Either URL encoding of the spaces is accepted.
        assertTrue(profileXml().contains("For%20Bob%20only") || profileXml().contains("For+Bob+only"));
        // Only Bob may see the post, so only he gets the edit.
        assertEquals(BOB + "|" + V + "edit_post 2 0 2 " + d1 + " #For Bob only", sent());

        // who may see it: Bob can, Cid can't
        click(row(main, 1).findViewById(R.id.overflow));
        popupItem(R.id.overflow_visibility);
        ExpandableListView groups = (ExpandableListView) dialog().findViewById(R.id.expandable);
        // The dialog groups friends: Bob in the first group and Cid in the second, each as its
        // group's first child.
        assertEquals("Bob Fox", groups.getExpandableListAdapter().getChild(0, 0));
        assertEquals("Cid Roe", groups.getExpandableListAdapter().getChild(1, 0));

        // delete the post for all: both friends are told
        click(row(main, 0).findViewById(R.id.overflow));
        popupItem(R.id.overflow_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, feed().size());
        assertFalse(profileXml().contains("For%20all") || profileXml().contains("For+all"));
        assertEquals("1", main.postCountText.getText().toString());
        // The post was for all, so both friends are told, Bob first, then Cid.
        assertEquals(BOB + "|" + V + "remove_post 1 0 2 " + d2, sent());
        assertEquals(CID + "|" + V + "remove_post 1 0 2 " + d2, sent());
    }

    /** EditPublication as the editor, one picture, sent by WeezySMS after the post_media notice. */
    private void publishPictureByWeezySms(Main main, String text) throws Exception {
        AppDataStore.putBoolean2("emojis", false);
        shadowOf(main).clickMenuItem(R.id.add);
        ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        // The request code the editor is started with.
        assertEquals(8, editor.requestCode);
        assertEquals(EditPublication.class.getName(), editor.intent.getComponent().getClassName());
        EditPublication ep = Robolectric.buildActivity(EditPublication.class, editor.intent).setup().get();
        click(ep.findViewById(R.id.btn_addMedia));
        ListView sources = TestPhone.find(dialog().getWindow().getDecorView(), ListView.class);
        // The first source in the list picks a picture from the gallery; the pick intent is then
        // answered with a file URI.
        sources.performItemClick(null, 0, 0); // a picture from the gallery
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(ep).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(ep).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("beach.jpg"))));
        // The picked picture lands in Main's static mediaList, which the editor and the page
        // share.
        assertEquals(1, Main.mediaList.size());
        ep.contentEditText.setText(text);
        click(ep.findViewById(R.id.btn_publish));
        assertTrue(ep.isFinishing());
        // Main gets the editor's result and asks how to send the picture; the positive button
        // chooses WeezySMS, then its send button starts the sending.
        shadowOf(main).receiveResult(editor.intent, shadowOf(ep).getResultCode(), shadowOf(ep).getResultIntent());
        idle();
        press(DialogInterface.BUTTON_POSITIVE); // WeezySMS
        click(dialog().findViewById(R.id.btn_send_weezy_sms));
        assertTrue(waitFor(MainTest::hasSent)); // PublishThread stores the post, then sends the notice
    }

    @Test
    public void publishAPictureByWeezySmsFromEditPublication() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        TestPhone.makeFriend("Bob Fox", BOB);
        Thread.sleep(5);
        Main main = open(new Intent(app, Main.class));
        publishPictureByWeezySms(main, "At the beach");
        AttachmentItem post = feed().get(0);
        assertEquals("At the beach", post.subject);
        assertEquals("image/jpeg", ((MediaAttachment) post.getParts().get(0)).mimeType);
        // The media id names the saved file, e.g. id 7 is stored as 7.jpg in Profile, and appears
        // again in profile.xml's media attribute.
        int id = ((MediaAttachment) post.getParts().get(0)).mediaId;
        assertTrue(new File(WeezyService.getSocialDir() + "/Profile/" + id + ".jpg").exists());
        assertTrue(profileXml().contains("media=\"" + id + ",image/jpeg"));
        // the notice first, then the picture itself once the notice is sent
        assertEquals(BOB + "|" + V + "post_media 1 0 1 " + post.body + " #At the beach", sent());
        String picture = sent();
        // The picture text goes out only after the notice's sent result, which sent() has just
        // reported.
        assertTrue(picture, picture.startsWith(BOB + "|#WeezySMS post " + post.body + " "));
    }

    /**
     * The radio for sends that overlap: each text that the app hands over goes out, and the sent
     * results come back OK in the order the texts went out; returns them as to|text.
     */
    private static List<String> radio() throws Exception {
        // Each pass first records every text handed over, then does one thing: runs a pending
        // main-looper task; if none, reports the oldest text in flight sent OK; if none, runs a
        // task due within 1100 ms (a group's next text); otherwise stops. Sent results thus come
        // back in the order texts went out, and the list holds all texts in hand-over order.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        java.util.Deque<TestPhone.Sent> inFlight = new java.util.ArrayDeque<>();
        List<String> out = new java.util.ArrayList<>();
        while (true) {
            for (TestPhone.Sent s = TestPhone.takeSentText(); s != null; s = TestPhone.takeSentText()) {
                inFlight.add(s);
                out.add(s.to + "|" + s.text);
            }
            // The next task time is read before the looper moves on; a value of 0 means nothing is
            // scheduled.
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (!looper.isIdle()) looper.runOneTask();
            else if (!inFlight.isEmpty()) fireSent(inFlight.poll(), Activity.RESULT_OK);
            else if (next > 0 && next <= SystemClock.uptimeMillis() + 1100) looper.runOneTask(); // a group's next text, a second later
            else return out;
        }
    }

    @Test
    public void aPictureByWeezySmsReachesEachFriendOnce() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        for (String[] f : new String[][] { { "Bob Fox", BOB }, { "Cid Roe", CID }, { "Gil Ray", GIL } })
            TestPhone.makeFriend(f[0], f[1]);
        Thread.sleep(5);
        Main main = open(new Intent(app, Main.class));
        publishPictureByWeezySms(main, "Trip");
        String date = feed().get(0).body;
        List<String> sent = radio();
        for (String friend : new String[] { BOB, CID, GIL }) {
            assertEquals(sent.toString(), 1, sent.stream().filter(t -> t.startsWith(friend + "|" + V + "post_media ")).count());
            assertEquals(sent.toString(), 1, sent.stream().filter(t -> t.startsWith(friend + "|#WeezySMS post " + date + " ")).count());
        }
        // Three friends each get one notice and one picture, six texts in all, and the service's
        // queue ends empty.
        assertEquals(6, sent.size());
        assertTrue(WeezyService.queuedMessages.isEmpty());
    }

    @Test
    public void resendAFailedPostAndInviteTheAuthorOfASharedPost() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        TestPhone.makeFriend("Bob Fox", BOB);
        TestPhone.makeFriend("Cid Roe", CID);
        TestPhone.makeFriend("Gil Ray", GIL);
        Thread.sleep(5);
        Main main = open(new Intent(app, Main.class));
        publishPictureByWeezySms(main, "Lost");
        String date = feed().get(0).body;
        // The first notice fails with no service, so the post is marked unsent and no other text
        // follows.
        fireSent(take(), SmsManager.RESULT_ERROR_NO_SERVICE); // at the first friend
        assertEquals(4, main.feedAdapter.getItemViewType(0)); // not sent
        assertNull(sent());
        click(row(main, 0).findViewById(R.id.overflow));
        popupItem(R.id.overflow_send);
        press(DialogInterface.BUTTON_POSITIVE); // WeezySMS
        click(dialog().findViewById(R.id.btn_send_weezy_sms));
        // each friend gets the picture once
        java.util.Set<String> to = new java.util.HashSet<>();
        for (String again = sent(); again != null; again = sent()) {
            String friend = again.substring(0, again.indexOf('|'));
            // On a resend only picture texts go out; to.add returns false for a friend seen
            // before, so a second text to the same friend fails the test.
            assertTrue(friend, again.startsWith(friend + "|#WeezySMS post " + date + " ") && to.add(friend));
        }
        assertEquals(3, to.size());

        // Bob shares on my page a post of Dan, who is not my friend
        String dan = "+15550004444";
        // Dan's number is encrypted and URL-encoded into the share's infos, in the same layout the
        // app stores shares with: sharing, name, number, original date, caption.
        String enc = AppUtils.urlEncode(AppUtils.getEncryption(app).encryptOrNull(dan));
        XmlStore.addPost(BOB, "5000", "sharing,Dan Poe," + enc + ",4000,", "Dan's words", false);
        // XmlStore's static postData is reset before loadPostData runs again, so the feed includes
        // the post just added with addPost; the adapter is then told to redraw.
        ReflectionHelpers.setStaticField(XmlStore.class, "postData", null);
        XmlStore.loadPostData();
        main.feedAdapter.notifyDataSetChanged();
        click(row(main, 0).findViewById(R.id.overflow));
        popupItem(R.id.overflow_invite);
        press(DialogInterface.BUTTON_POSITIVE); // invite Dan Poe ?
        // Several dialogs may be showing; the invitation is the one holding the invite button.
        Dialog invitation = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.btn_invite) != null).findFirst().orElse(null);
        assertNotNull(invitation);
        ((EditText) invitation.findViewById(R.id.edit_invitation)).setText("Join us");
        click(invitation.findViewById(R.id.btn_invite));
        String invite = sent();
        // The invitation goes to Dan's number as decrypted from the share, not to Bob who shared
        // it.
        assertTrue(invite, invite.startsWith(dan + "|#Weezy invitation#"));
        assertTrue(invite, invite.endsWith("Join us"));
    }

    @Test
    public void likeAndUnlikeCommentAndRemoveAComment() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        TestPhone.makeFriend("Bob Fox", BOB);
        TestPhone.makeFriend("Cid Roe", CID);
        Thread.sleep(5);
        XmlStore.addPost(BOB, "3000", "", "Nice page", false);
        String mine = String.valueOf(System.currentTimeMillis());
        XmlStore.savePost("", "", mine, "My news", null);
        Main main = open(new Intent(app, Main.class));

        // like Bob's post, then unlike it
        click(row(main, 1).findViewById(R.id.layout_btn_like));
        press(DialogInterface.BUTTON_POSITIVE);
        // A like on Bob's post stores "0" in the post's text and like="0" in profile.xml, and the
        // like counter goes to 1; only Bob, the author, is told.
        assertEquals("0", feed().get(1).text);
        assertEquals("1", main.likeCountText.getText().toString());
        assertTrue(profileXml().contains("like=\"0\""));
        assertEquals(BOB + "|" + V + "like 2 1 2 3000", sent());
        click(row(main, 1).findViewById(R.id.layout_btn_like));
        press(DialogInterface.BUTTON_POSITIVE);
        // Unliking clears the text back to "" and the counter to 0.
        assertEquals("", feed().get(1).text);
        assertEquals("0", main.likeCountText.getText().toString());
        assertEquals(BOB + "|" + V + "dislike 2 0 2 3000", sent());

        // comment my post for all, then remove the comment
        click(row(main, 0).findViewById(R.id.layout_btn_comment));
        CommentDialog comments = main.viewController;
        assertNotNull(comments);
        // The pager has one page, since no friend has commented yet.
        assertEquals(1, ((ViewPager) comments.getView().findViewById(R.id.pager)).getAdapter().getCount());
        ((EditText) comments.getView().findViewById(R.id.edit_comment)).setText("Thanks all");
        click(comments.getView().findViewById(R.id.layout_sendBackground));
        assertEquals(1, feed().get(0).extraParts.size());
        String commentId = ((Comment) feed().get(0).extraParts.get(0)).date;
        assertTrue(profileXml().contains("Thanks%20all") || profileXml().contains("Thanks+all"));
        // A comment on my post for all goes to both friends and carries the new comment's id, then
        // my post's date.
        assertEquals(BOB + "|" + V + "comment_all 2 0 2 " + commentId + " " + mine + " #Thanks all", sent());
        assertEquals(CID + "|" + V + "comment_all 2 0 2 " + commentId + " " + mine + " #Thanks all", sent());
        ListView list = TestPhone.find(comments.getView().findViewById(R.id.pager), ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        View commentRow = list.getAdapter().getView(0, null, list);
        // A long click on the comment row asks to remove it; confirming tells both friends.
        assertTrue(commentRow.performLongClick());
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, feed().get(0).extraParts.size());
        assertFalse(profileXml().contains("Thanks"));
        assertEquals(BOB + "|" + V + "remove_comment 2 0 2 " + commentId + " " + mine, sent());
        assertEquals(CID + "|" + V + "remove_comment 2 0 2 " + commentId + " " + mine, sent());
    }

    @Test
    public void pageThemeDarkThroughPreviewOrCustom() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        TestPhone.makeFriend("Bob Fox", BOB);
        Main main = open(new Intent(app, Main.class));
        shadowOf(main).clickMenuItem(R.id.theme);
        RadioGroup themes = TestPhone.find(dialog().getWindow().getDecorView(), RadioGroup.class);
        // The theme choices use radio ids 0, 1 and 2 by position: light, dark, custom.
        assertEquals(0, themes.getCheckedRadioButtonId()); // light now
        themes.check(1); // dark
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(12, preview.requestCode);
        Preview p = Robolectric.buildActivity(Preview.class, preview.intent).setup().get();
        // Preview sets RESULT_OK as it starts, so its result is fed back to Main without any
        // click.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        shadowOf(main).receiveResult(preview.intent, Activity.RESULT_OK, null);
        idle();
        press(DialogInterface.BUTTON_POSITIVE); // send the dark theme
        // The first stored colour stays light blue while the background becomes dark gray; the
        // text sent to Bob lists all six colours.
        assertEquals(Main.lightThemeBlue, XmlStore.loadProfileData().ids[0]);
        assertTrue(profileXml().contains("bgColor=\"" + Main.darkGray + "\""));
        assertEquals(BOB + "|" + V + "theme 0 0 1 " + Main.lightThemeBlue + " " + Main.lightThemeNavy + " " + Main.darkThemeBlue
                + " " + Main.darkThemeNavy + " " + Main.paleGray + " " + Main.darkGray, sent());

        // custom goes through Customize
        shadowOf(main).clickMenuItem(R.id.theme);
        themes = TestPhone.find(dialog().getWindow().getDecorView(), RadioGroup.class);
        // The dark choice is remembered the next time the dialog opens.
        assertEquals(1, themes.getCheckedRadioButtonId());
        themes.check(2);
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult custom = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4, custom.requestCode);
        assertEquals(Customize.class.getName(), custom.intent.getComponent().getClassName());
    }

    /** A share saved without a caption gets one when edited; its date stays, and the feed still shows it. */
    @Test
    public void editAShareThatHasNoCaption() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        TestPhone.makeFriend("Bob Fox", BOB);
        String enc = AppUtils.urlEncode(AppUtils.getEncryption(app).encryptOrNull(BOB));
        // The share's infos end with an empty caption, the fifth field.
        XmlStore.savePost("sharing,Bob Fox," + enc + ",3000,", "", "5000", "Bob's words", null);
        Main main = open(new Intent(app, Main.class));
        click(row(main, 0).findViewById(R.id.overflow));
        popupItem(R.id.overflow_edit);
        EditText edit = (EditText) dialog().findViewById(R.id.edit_publication);
        assertEquals("", edit.getText().toString());
        edit.setText("Look");
        click(dialog().findViewById(R.id.btn_publish));
        // The caption is added as the fifth field and the rest of the infos stays the same; row 0
        // can still be drawn.
        assertEquals("sharing,Bob Fox," + enc + ",3000,Look", feed().get(0).address);
        assertNotNull(row(main, 0));
    }

    @Test
    public void shareAFriendsPostWithSharePublication() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        TestPhone.makeFriend("Bob Fox", BOB);
        TestPhone.makeFriend("Cid Roe", CID);
        XmlStore.addPost(BOB, "3000", "", "Bob's words", false);
        Main main = open(new Intent(app, Main.class));
        AppDataStore.putBoolean2("emojis", false);
        click(row(main, 0).findViewById(R.id.overflow));
        popupItem(R.id.overflow_share);
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, share.requestCode);
        SharePublication sp = Robolectric.buildActivity(SharePublication.class, share.intent).setup().get();
        ((EditText) sp.findViewById(R.id.edit_publication)).setText("Look at this");
        // Position 0 shares on my own page.
        assertEquals(0, ((Spinner) sp.findViewById(R.id.spinner_share)).getSelectedItemPosition()); // on my page
        click(sp.findViewById(R.id.btn_share));
        assertTrue(sp.isFinishing());
        shadowOf(main).receiveResult(share.intent, shadowOf(sp).getResultCode(), shadowOf(sp).getResultIntent());
        // ShareThread stores the share, sends it, then shows the new count
        assertTrue(waitFor(() -> hasSent() && "2".equals(main.postCountText.getText().toString())));
        assertEquals(2, feed().size());
        AttachmentItem shared = feed().get(0);
        // An empty name marks the post as mine, and its infos name Bob's post dated 3000 with the
        // caption.
        assertEquals("", shared.name);
        String[] infos = shared.address.split(",");
        assertEquals("sharing", infos[0]);
        assertEquals("Bob Fox", infos[1]);
        assertEquals(BOB, AppUtils.getEncryption(app).decryptOrNull(AppUtils.urlDecode(infos[2])));
        assertEquals("3000", infos[3]);
        assertEquals("Look at this", AppUtils.urlDecode(infos[4]));
        assertTrue(profileXml().contains("infos=\"" + shared.address + "\""));
        String text = " share 2 0 2 " + shared.body + " " + infos[2] + " Bob Fox 3000 #Look at this #Bob's words";
        assertEquals(BOB + "|" + V.trim() + text, sent());
        assertEquals(CID + "|" + V.trim() + text, sent());
    }

    @Test
    public void changeTheAvatarAndTheCoverAndSendThem() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        TestPhone.makeFriend("Bob Fox", BOB);
        Main main = open(new Intent(app, Main.class));
        String profile = WeezyService.getSocialDir() + "/Profile/";

        // avatar: pick, crop square, WeezySMS
        click(main.findViewById(R.id.img_overlay));
        popupItem(R.id.overflow_change);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("me.jpg"))));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, crop.requestCode);
        assertTrue(crop.intent.getBooleanExtra("ratio", false));
        Cropper cropper = Robolectric.buildActivity(Cropper.class, crop.intent).setup().get();
        shadowOf(cropper).clickMenuItem(R.id.menu_valid);
        assertTrue(new File(profile, "temp_avatar.png").exists());
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        press(DialogInterface.BUTTON_POSITIVE); // WeezySMS
        click(dialog().findViewById(R.id.btn_send_weezy_sms));
        assertTrue(new File(profile, "avatar.jpg").exists());
        assertTrue(new File(profile, "avatar.png").exists());
        String avatar = sent();
        assertTrue(avatar, avatar.startsWith(BOB + "|#WeezySMS avatar "));

        // cover: a picture, cropped 16:9, WeezySMS
        click(main.findViewById(R.id.img_header));
        popupItem(R.id.overflow_change);
        TestPhone.find(dialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0); // picture
        idle();
        pick = shadowOf(main).getNextStartedActivityForResult();
        // The cover uses codes 3 and 5, its crop has the ratio extra false, and its Cropper writes
        // temp_header.jpg.
        assertEquals(3, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("sea.jpg"))));
        crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(5, crop.requestCode);
        assertFalse(crop.intent.getBooleanExtra("ratio", true));
        cropper = Robolectric.buildActivity(Cropper.class, crop.intent).setup().get();
        shadowOf(cropper).clickMenuItem(R.id.menu_valid);
        assertTrue(new File(profile, "temp_header.jpg").exists());
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        press(DialogInterface.BUTTON_POSITIVE); // WeezySMS
        click(dialog().findViewById(R.id.btn_send_weezy_sms));
        assertTrue(new File(profile, "header.jpg").exists());
        String cover = sent();
        assertTrue(cover, cover.startsWith(BOB + "|#WeezySMS header "));

        // a GIF cover goes by MMS
        File gif = new File(WeezyService.getSocialDir() + "/../wave.gif");
        // The bytes are written to a .gif file in the gallery folder; such a cover is not cropped
        // and goes by MMS to the local MMSC server.
        Files.write(gif.toPath(), Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", 0));
        MmscServer mmsc = TestPhone.startMmsc();
        try {
            click(main.findViewById(R.id.img_header));
            popupItem(R.id.overflow_change);
            TestPhone.find(dialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0); // picture
            idle();
            pick = shadowOf(main).getNextStartedActivityForResult();
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
            press(DialogInterface.BUTTON_POSITIVE); // send the cover
            assertTrue(new File(profile, "header.gif").exists());
            assertTrue(new File(profile, "header.html").exists());
            // The GIF replaces the JPEG cover: header.gif and header.html exist and header.jpg is
            // gone.
            assertFalse(new File(profile, "header.jpg").exists());
            ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
            // The app asks for a network before sending; the test waits for that request, then
            // reports a network available.
            assertTrue(waitFor(() -> !net.getNetworkCallbacks().isEmpty()));
            net.getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(1));
            // the transfer is over (and the MMS network released) once the MMSC's m-send-conf is read
            assertTrue(waitFor(() -> net.getNetworkCallbacks().isEmpty()));
            assertEquals(1, mmsc.getPostedMessages().size());
            // The MMSC got one m-send-req; parsing it shows it goes to Bob with the cover's
            // subject and an image/gif part.
            SendReq req = (SendReq)
                    new PduParser(mmsc.getPostedMessages().get(0).sendReq).parse();
            assertEquals(BOB, req.getTo()[0].getString());
            assertEquals("#Weezy header", req.getSubject().getString());
            assertEquals("image/gif", new String(req.getBody().getPart(0).getContentType()));
            // the send's receiver hears the next network change once, though no MMS is stored yet
            BooleanSupplier listening = () -> shadowOf(app).getRegisteredReceivers().stream()
                    .anyMatch(r -> r.broadcastReceiver.getClass().getSimpleName().equals("MmsSentReceiver"));
            assertTrue(waitFor(listening));
            // One connectivity broadcast is enough for the receiver to unregister itself.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertFalse(listening.getAsBoolean());
        } finally {
            // The server is stopped even when an assertion above fails.
            mmsc.stop();
        }

        // or an animation
        click(main.findViewById(R.id.img_header));
        popupItem(R.id.overflow_change);
        // The second source, an animation, lists its kinds; the first one opens
        // CustomizeStarfield.
        TestPhone.find(dialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1); // animation
        idle();
        TestPhone.find(dialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0); // space
        idle();
        assertEquals(CustomizeStarfield.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aNotificationOpensThePostAndItsComments() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        TestPhone.makeFriend("Bob Fox", BOB);
        Thread.sleep(5);
        String mine = String.valueOf(System.currentTimeMillis());
        XmlStore.savePost("", "", mine, "My news", null);
        // The controller is built before the service is created and the activity set up only
        // after, so the service exists when Main starts.
        ActivityController<Main> ctl =
                Robolectric.buildActivity(Main.class, new Intent(app, Main.class));
        Robolectric.buildService(WeezyService.class).create();
        Main main = ctl.setup().get();
        assertTrue(waitFor(() -> main.feedAdapter != null));
        // A friend's comment on my post is stored on that post and in profile.xml, and raises a
        // notification whose intent opens SelectPost.
        TestPhone.deliverSms(app, BOB, V + "comment_you 4 2 1 7000 " + mine + " #Great news");
        assertEquals(1, feed().get(0).extraParts.size());
        assertTrue(profileXml().contains("Great%20news") || profileXml().contains("Great+news"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SelectPost.class.getName(), open.getComponent().getClassName());
        // the page is behind; SelectPost finishes and the page, back in front, opens the comments
        ctl.pause();
        SelectPost sp = Robolectric.buildActivity(SelectPost.class, open).create().get();
        assertTrue(sp.isFinishing());
        ctl.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNotNull(main.viewController);
        assertEquals(mine, main.viewController.conversation.body);
        ViewPager pager = (ViewPager) main.viewController.getView().findViewById(R.id.pager);
        // The pager holds All and one page for Bob; Bob's page, index 1, is current.
        assertEquals(2, pager.getAdapter().getCount()); // All, Bob
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void friendsCommandsAboutMyPageShowAndAreStored() throws Exception {
        TestPhone.makeProfile("Ann Lee", ME);
        String bob = TestPhone.makeFriend("Bob Fox", BOB);
        Thread.sleep(5);
        String mine = String.valueOf(System.currentTimeMillis());
        XmlStore.savePost("", "", mine, "My news", null);
        Main main = open(new Intent(app, Main.class));

        // A post Bob writes on my page comes first in the feed, raises the count to 2 and is saved
        // with its date 8000.
        TestPhone.deliverSms(app, BOB, V + "post_you 4 2 1 8000 #Hello Ann");
        assertEquals(2, feed().size());
        assertEquals(bob, feed().get(0).name);
        assertEquals("Hello Ann", feed().get(0).subject);
        assertEquals("2", main.postCountText.getText().toString());
        assertTrue(profileXml().contains("date=\"8000\""));

        TestPhone.deliverSms(app, BOB, V + "edit_post_you 4 2 1 8000 #Hello again");
        assertEquals("Hello again", feed().get(0).subject);
        assertTrue(profileXml().contains("Hello%20again") || profileXml().contains("Hello+again"));

        TestPhone.deliverSms(app, BOB, V + "like_you 4 3 1 " + mine);
        // A repeated like changes nothing: the post's text holds Bob's id once and the counter
        // stays at 1.
        TestPhone.deliverSms(app, BOB, V + "like_you 4 3 1 " + mine); // the same like twice
        assertEquals(bob, feed().get(1).text);
        assertTrue(profileXml().contains("like=\"" + bob + "\""));
        assertEquals("1", main.likeCountText.getText().toString());
        TestPhone.deliverSms(app, BOB, V + "dislike_you 4 2 1 " + mine);
        // A repeated unlike leaves the counter and the stored like count at 0, not below.
        TestPhone.deliverSms(app, BOB, V + "dislike_you 4 2 1 " + mine); // and the unlike twice
        assertEquals("", feed().get(1).text);
        assertEquals("0", main.likeCountText.getText().toString());
        assertEquals(0, AppDataStore.getNbLikes());

        // Bob's share of my post is stored as a sharing post dated 9000, making three posts.
        TestPhone.deliverSms(app, BOB, V + "share_you 4 2 1 9000 0 5000 #Seen this #Old words");
        assertEquals(3, feed().size());
        assertEquals("sharing", feed().get(0).address.split(",")[0]);
        assertTrue(profileXml().contains("date=\"9000\""));

        TestPhone.deliverSms(app, BOB, V + "remove_post_you 4 2 1 8000");
        assertEquals(2, feed().size());
        assertFalse(profileXml().contains("date=\"8000\""));
        // Removing Bob's post leaves my post and the share, so the count reads 2 again.
        assertEquals("2", main.postCountText.getText().toString());
    }
}

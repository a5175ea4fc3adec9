/*
 * Plays two phones in turn within the same process. Ann shares Bob's post with her friends, then
 * storage, statics and preferences are wiped so that Cid's phone can receive the share and invite
 * its author. friend() saves an accepted friend with a page file, and openPage() opens a
 * FriendPage and waits for its feed. The share text must not show Bob's digits, yet Cid's
 * invitation must reach Bob's real number.
 */
package unnamed;

import static com.sms.social.weezy.TestPhone.BOB;
import static com.sms.social.weezy.TestPhone.CID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.R;
import com.sms.social.weezy.TestPhone;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** A shared post carries its author's number encrypted; the other phone decrypts it to invite him. */
@RunWith(RobolectricTestRunner.class)
public class ShareTaskTest {

    /**
     * Ann's number is the fake phone's own number, so she owns the first phone and is the sender
     * on the second.
     */
    static final String ANN = TestPhone.ME;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestPhone.install();
        TestPhone.mountSdcard();
    }

    /** A phone with a fresh sdcard and settings, its account made as ProfileCreateThread makes it. */
    private void newPhone(String name, String numero) throws Exception {
        // Clearing the Weezy folder, the statics and the preferences leaves nothing from the
        // previous phone before the next account is made.
        deleteTree(new File(Environment.getExternalStorageDirectory(), "Weezy"));
        TestPhone.resetStatics();
        AppDataStore.prefs.edit().clear().commit();
        TestPhone.makeProfile(name, numero);
        AppDataStore.putBoolean2("emojis", false);
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        // Children are deleted first because File.delete() removes only empty directories.
        // listFiles() returns null for a plain file, which ends the recursion.
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    /** A friend with a page, as an accepted invitation leaves it. */
    private static String friend(String name, String numero) {
        String id = FriendStore.saveFriend(name, numero, "friend", "");
        FriendStore.createProfileFile(id, "1", "0", "1", "1", "2", "3", "4", "5", "6", "");
        return id;
    }

    private ActivityController<FriendPage> openPage(String id, String numero, String name) {
        ActivityController<FriendPage> c = Robolectric.buildActivity(FriendPage.class, new Intent(app, FriendPage.class)
                .putExtra("id", id).putExtra("address", numero).putExtra("name", name)).setup();
        FriendPage page = c.get();
        // The feed fills after setup() returns, so the test waits until the adapter exists and
        // holds at least one item.
        assertTrue(TestPhone.waitFor(() -> page.feedAdapter != null && page.feedAdapter.getCount() > 0));
        return c;
    }

    @Test
    public void sharedPostsAuthorNumberIsEncryptedOnOnePhoneAndDecryptedOnTheOther() throws Exception {
        // Ann's phone: Bob's page holds his post; she shares it with her other friends
        newPhone("Ann Lee", ANN);
        String bobId = friend("Bob Stone", BOB);
        friend("Cid Roe", CID);
        AppDataStore.setNbFriends(FriendStore.countFriends());
        FriendStore.addPostToProfile(BOB, "5000", "1", "0", "1", "", "my holidays", false);
        ActivityController<FriendPage> bobsPageScreen = openPage(bobId, BOB, "Bob Stone");
        FriendPage bobsPage = bobsPageScreen.get();
        // Share on feed item 0, whose key is the post's 5000, opens the share screen for a result.
        new OverflowMenuListener(bobsPage.feedAdapter, 0, "5000").onMenuItemClick(new RoboMenuItem(R.id.overflow_share));
        Intent shareScreen = shadowOf(bobsPage).getNextStartedActivityForResult().intent;
        // The share screen's answer is given by hand: the comment "look" plus the itemPosition and
        // mediaShare extras.
        shadowOf(bobsPage).receiveResult(shareScreen, Activity.RESULT_OK, new Intent()
                .putExtra("content", "look").putExtra("itemPosition", 2).putExtra("mediaShare", false));
        TestPhone.Sent[] sent = new TestPhone.Sent[1];
        // The text is sent from another thread, so the lambda stores what it takes in the
        // one-element array while polling.
        assertTrue(TestPhone.waitFor(() -> (sent[0] = TestPhone.takeSentText()) != null));   // ShareTask is a thread
        TestPhone.Sent share = sent[0];
        // Of Ann's two friends only Cid gets the share, and Bob's digits 5550002222 do not appear
        // in it.
        assertEquals(CID, share.to);
        assertTrue(share.text, share.text.contains(" share "));
        assertFalse(share.text, share.text.contains("5550002222"));
        bobsPageScreen.pause().stop().destroy();

        // Cid's phone: Ann is his friend; her share lands on her page there
        newPhone("Cid Roe", CID);
        // On Cid's phone the same share text is delivered as coming from Ann, so it lands on her
        // page.
        String annId = friend("Ann Lee", ANN);
        TestPhone.deliverSms(app, ANN, share.text);
        FriendPage annsPage = openPage(annId, ANN, "Ann Lee").get();
        AttachmentItem shared = FriendStore.profile.messages.get(0);
        assertTrue(shared.address, shared.address.startsWith("sharing,Bob Stone,"));

        // Cid invites the author of the shared post: the invitation goes to Bob's own number
        new OverflowMenuListener(annsPage.feedAdapter, 0, shared.body).onMenuItemClick(new RoboMenuItem(R.id.overflow_invite));
        // Invite first shows a confirmation dialog, and pressing its positive button opens the
        // dialog that holds btn_invite.
        TestPhone.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        TestPhone.press(confirm, DialogInterface.BUTTON_POSITIVE);
        // Earlier dialogs stay in the shown list, so the last one that has btn_invite is taken.
        Dialog invitation = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_invite) != null)
                .reduce((a, b) -> b).orElse(null);
        assertNotNull(invitation);
        invitation.findViewById(R.id.btn_invite).performClick();
        TestPhone.idle();
        TestPhone.Sent invite = TestPhone.takeSentText();
        assertNotNull(invite);
        // The invitation goes to Bob's plain number, and he is saved as pending under that number
        // with his name from the share.
        assertEquals(BOB, invite.to);
        Friend bob = FriendStore.getFriendByDecryptedNumero(app, "(555) 000-2222");
        assertEquals("Bob Stone", bob.name);
        assertEquals("pending", bob.status);
        assertEquals(BOB, bob.numero);
    }
}

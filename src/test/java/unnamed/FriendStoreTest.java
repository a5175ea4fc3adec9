/*
 * Tests FriendStore: friends saved by number, the invitation texts that turn a pending entry into
 * a friend, and the friend's page file those texts write. readPage() parses that page from the
 * sdcard with FriendStore as the SAX handler. It then returns the static FriendStore.profile that
 * the handler filled, not anything held by the handler instance.
 */
package unnamed;

import static com.sms.social.weezy.TestPhone.BOB;
import static com.sms.social.weezy.TestPhone.CID;
import static com.sms.social.weezy.TestPhone.V;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sms.social.weezy.TestPhone;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class FriendStoreTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPhone.installWithProfile();
    }

    /** A friend's page read as FriendProfileLoader reads it. */
    private static MessageStore readPage(String id, String name) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setFeature("http://xml.org/sax/features/namespaces", true);
        reader.setContentHandler(new FriendStore(id, name));
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(WeezyService.getSocialDir() + "/" + id + "/profile.xml")), "UTF-8")) {
            reader.parse(new InputSource(in));
        }
        return FriendStore.profile;
    }

    @Test
    public void invitedFriendAcceptsPostsAndIsReadBack() throws Exception {
        // as SendInvitationListener saves the one I invite
        assertEquals("1", FriendStore.saveFriend("Bob", BOB, "pending", ""));
        // Ids are handed out in order from "1". A pending entry is not returned by
        // getFriendByNumero, which gives null for it.
        assertEquals("2", FriendStore.saveFriend("Cid Roe", CID, "pending", ""));
        assertNull(FriendStore.getFriendByNumero(BOB));

        // Bob's phone accepts, with his name, counters and six colours, then posts
        TestPhone.deliverSms(app, BOB, V + "accept Bob Stone 3 4 5 -1 -2 -3 -4 -5 -6");
        // The number 9000 becomes the post body, and the rest becomes its subject with the first #
        // dropped. The & and the later # are kept, so they must pass through the XML page intact.
        TestPhone.deliverSms(app, BOB, V + "post 4 4 5 9000 #Hi & you, #1");
        // he accepts again (a resent text): his page keeps its post
        TestPhone.deliverSms(app, BOB, V + "accept Bob Stone 4 4 5 -1 -2 -3 -4 -5 -6");

        // Lookup succeeds with a differently written spelling of Bob's number.
        Friend bob = FriendStore.getFriendByNumero("(555) 000-2222");
        assertNotNull(bob);
        assertEquals("1", bob.id);
        assertEquals("Bob Stone", bob.name);
        assertEquals("friend", bob.status);
        assertNull(FriendStore.getFriendByNumero(CID));
        // Cid stays pending under id 2 and is found by his number without its country code.
        assertEquals(Arrays.asList("2", "pending"), Arrays.asList(FriendStore.getIdAndStatusByNumero("5550003333")));
        assertEquals(1, FriendStore.countFriends());
        // With Bob as the only accepted friend, the returned numbers equal his number alone.
        assertEquals(BOB, FriendStore.getAllFriendNumeros());
        assertEquals("Bob Stone", FriendStore.getFriendName("1"));
        assertEquals(Arrays.toString(new int[] {-1, -2, -3, -4, -5, -6}), Arrays.toString(FriendStore.getProfileColors("1")));

        MessageStore page = readPage(bob.id, bob.name);
        assertEquals("Bob Stone", page.carrier);
        assertEquals(Arrays.toString(new int[] {-1, -2, -3, -4, -5, -6}), Arrays.toString(page.counts));
        assertEquals(Arrays.toString(new long[] {4, 4, 5}), Arrays.toString(page.timeStamps));
        assertEquals(1, page.messages.size());
        AttachmentItem post = page.messages.get(0);
        // The post's subject, body 9000, author name and author id land in subject, body,
        // contentType and name.
        assertEquals("Hi & you, #1", post.subject);
        assertEquals("9000", post.body);
        assertEquals("Bob Stone", post.contentType);
        assertEquals("1", post.name);
    }

    @Test
    public void friendIdsFollowTheNumberNotItsSpelling() {
        // Saving a number that is already stored returns the existing id and renames the entry.
        String id = FriendStore.saveFriend("Bob", BOB, "invite", "hello");
        // the same phone written another way is the same entry, renamed
        assertEquals(id, FriendStore.saveFriend("Bob Stone", "555-000-2222", "friend", ""));
        String cid = FriendStore.saveFriend("Cid Roe", CID, "friend", "");
        assertEquals("2", cid);
        assertEquals(2, FriendStore.getAllFriends().size());
        assertEquals("Bob Stone", FriendStore.getFriendById(id).name);
        // The number saved first is kept, and the new spelling does not replace it.
        assertEquals(BOB, FriendStore.getFriendById(id).numero);

        // a removed friend keeps his id, which comes back with him; no new id is given out for it
        FriendStore.removeFriend(id);
        // Removal blanks the status but keeps the entry, so getAllFriends still counts two.
        assertNull(FriendStore.getFriendByNumero(BOB));
        assertEquals("", FriendStore.getFriendById(id).status);
        assertEquals(2, FriendStore.getAllFriends().size());
        assertEquals(id, FriendStore.saveFriend("Bob Stone", BOB, "friend", ""));
        // The next new number gets "3", so the id of a removed entry is not given to anyone else.
        assertEquals("3", FriendStore.saveFriend("Dan", "+15550004444", "pending", ""));
    }
}

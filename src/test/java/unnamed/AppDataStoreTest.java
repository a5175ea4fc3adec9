/*
 * Checks the conversation cache that AppDataStore keeps across two launches of ChatList. The first
 * launch builds the cache from the fake phone's contacts and texts, and an incoming text updates
 * it. The second launch shows the list as it was saved. start() opens the app through its real
 * launcher intent.
 */
package unnamed;

import static com.sms.social.weezy.TestPhone.BOB;
import static com.sms.social.weezy.TestPhone.CID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.TestPhone;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDataStoreTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPhone.install();
        TestPhone.mountSdcard();
    }

    private ChatList start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so its launch work has
        // already begun when the ChatList is returned.
        return Robolectric.buildActivity(ChatList.class, launch).setup().get();
    }

    private List<SmsItem> cache() {
        return AppDataStore.loadConversations(app);
    }

    @Test
    public void conversationCacheIsBuiltFromThePhoneKeptUpToDateAndReadOnTheNextStart() {
        TestPhone.addContact("Bob Stone", BOB);
        TestPhone.addSms(BOB, "hello", 1, 1000L);
        TestPhone.addSms(CID, "yo", 2, 2000L);

        // first start: nothing cached, so the list is built from the phone and saved
        ChatList first = start();
        // The cache can be written after start() returns, so the test polls until both
        // conversations are saved instead of reading once.
        assertTrue(TestPhone.waitFor(() -> cache().size() == 2));
        List<SmsItem> cached = cache();
        // Entries come newest first, so Cid's text at 2000 is ahead of Bob's at 1000. The body is
        // read from type and the contact's name from name.
        SmsItem cid = cached.get(0);
        SmsItem bob = cached.get(1);
        assertEquals(CID, cid.number);
        assertEquals("yo", cid.type);
        assertEquals(2000L, cid.date);
        assertEquals(BOB, bob.number);
        assertEquals("Bob Stone", bob.name);
        assertEquals("hello", bob.type);
        assertFalse(bob.isRead);   // not a group
        // The text value differs between the two conversations, and it serves below as the key
        // that follows Bob's conversation through the update.
        assertFalse(bob.text.equals(cid.text));

        // a text from Bob moves his conversation up with its body, not yet read
        TestPhone.deliverSms(app, BOB, "again");
        cached = cache();
        assertEquals(2, cached.size());
        assertEquals(bob.text, cached.get(0).text);
        assertEquals("again", cached.get(0).type);
        assertFalse(cached.get(0).isIncoming);
        assertEquals("Bob Stone", cached.get(0).name);
        first.finish();

        // a contact attached in the chat (ContactFoundRunnable) is kept only in the cache
        AppDataStore.setConversationContact(app, bob.text, "Bobby", "7", "content://photo/7");

        // the next start shows the cached list as it was saved
        ChatList.conversations = null;
        start();
        assertTrue(TestPhone.waitFor(() -> ChatList.conversations != null && ChatList.conversations.size() == 2));
        SmsItem shown = (SmsItem) ChatList.conversations.get(0);
        assertEquals(bob.text, shown.text);
        assertEquals("Bobby", shown.name);
        assertEquals("again", shown.type);
        assertEquals(BOB, shown.number);
        // setConversationContact put its second value, "7", into photoUri and its third value, the
        // content uri, into contactName.
        assertEquals("7", shown.photoUri);
        assertEquals("content://photo/7", shown.contactName);
        assertEquals(CID, ((SmsItem) ChatList.conversations.get(1)).number);
    }
}

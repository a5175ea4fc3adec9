/*
 * Tests the AppUtils number helpers: matching two spellings of one phone number, the integer key
 * derived from it, and the blocked-sender check with its effect on delivered texts. inbox() reads
 * the bodies that the fake phone stored in the SMS inbox.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.sms.social.weezy.TestPhone;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void numbersMatchWhateverTheirSpellingAndKeyOnTheirLastNineDigits() {
        assertTrue(AppUtils.isSameNumber("+15550002222", "(555) 000-2222"));
        // Both numbers end in the same nine digits, 612345678, so the +33 prefix and the leading
        // zero do not stop the match.
        assertTrue(AppUtils.isSameNumber("+33612345678", "0612345678"));
        assertFalse(AppUtils.isSameNumber("+15550002222", "+15550002223"));
        assertTrue(AppUtils.isSameNumber("Weezy", "Weezy"));          // a sender name, not a number
        assertFalse(AppUtils.isSameNumber("Weezy", "Bank"));

        // the key of a number is its last nine digits; a sender name sums its characters
        assertEquals(550002222, AppUtils.getNumberKey("+1 (555) 000-2222"));
        assertEquals(AppUtils.getNumberKey("+15550002222"), AppUtils.getNumberKey("555-000-2222"));
        assertEquals(12345, AppUtils.getNumberKey("12345"));
        // "Ab" has no digits, so its key is the sum of its characters: 65 + 98 = 163.
        assertEquals('A' + 'b', AppUtils.getNumberKey("Ab"));
        assertEquals(0, AppUtils.getNumberKey(null));
        assertEquals(0, AppUtils.getNumberKey(""));
    }

    @Test
    public void blockedSenderIsDroppedAndCountedOnlyWhileTheBlockerIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        TestPhone.install();
        TestPhone.mountSdcard();
        // as BlockerAddListener stores a number typed by the user
        AppDataStore.saveBlocked(app, Arrays.asList(new BlockedEntry("555-000-2222", 0), new BlockedEntry("Spam", 3)));

        // While numero_blocker is unset the list is ignored, even with the last argument true.
        assertFalse(AppUtils.isBlockedNumber(app, "+15550002222", true));   // blocker off
        AppDataStore.putBoolean2("numero_blocker", true);                     // as BlockerToggleListener
        assertTrue(AppUtils.isBlockedNumber(app, "+15550002222", false));
        assertFalse(AppUtils.isBlockedNumber(app, "+15550003333", true));
        // The checks above leave the stored count at 0. Only a text that is actually delivered
        // raises it.
        assertEquals(0, ((BlockedEntry) AppDataStore.loadBlocked(app).get(0)).count);

        // a text from the blocked number is dropped and counted; another sender's text is kept
        TestPhone.deliverSms(app, "+15550002222", "buy now");
        TestPhone.deliverSms(app, "+15550003333", "hi");
        List<?> blocked = AppDataStore.loadBlocked(app);
        // The stored spelling 555-000-2222 matches the +1 number, so its count goes from 0 to 1,
        // while Spam keeps its 3.
        assertEquals(1, ((BlockedEntry) blocked.get(0)).count);
        assertEquals(3, ((BlockedEntry) blocked.get(1)).count);
        assertEquals(Arrays.asList("hi"), inbox(app));
    }

    private static List<String> inbox(Application app) {
        List<String> bodies = new java.util.ArrayList<>();
        // c can be null, and try-with-resources does not call close() on a null resource, so the
        // loop guard is the only null check needed.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] {"body"}, null, null, null)) {
            while (c != null && c.moveToNext()) bodies.add(c.getString(0));
        }
        return bodies;
    }
}

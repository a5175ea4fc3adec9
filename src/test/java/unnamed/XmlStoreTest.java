/*
 * Tests XmlStore's profile and post file. Root attributes, posts and a comment are written, the
 * in-process caches are dropped, and everything is read back as after a restart. Each test starts
 * on a new sdcard holding a default profile and a friends file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sms.social.weezy.TestPhone;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class XmlStoreTest {

    @Before
    public void freshStorage() throws Exception {
        // each test runs on a new sdcard
        TestPhone.resetStatics();
        new File(WeezyService.getSocialDir(), "Profile").mkdirs();
        XmlStore.createDefaultProfile();
        FriendStore.createFriendsFile();
        forgetLoadedProfile();
    }

    /** The feed and profile are cached for the life of the process; a new process reads the file again. */
    private static void forgetLoadedProfile() {
        // The fields are cleared by reflection through their names, which must match the static
        // fields in XmlStore.
        ReflectionHelpers.setStaticField(XmlStore.class, "postData", null);
        ReflectionHelpers.setStaticField(XmlStore.class, "profileData", null);
    }

    @Test
    public void profileAndPostsReadBackAfterRestart() throws Exception {
        // as ProfileCreateThread saves a new profile
        XmlStore.setRootAttributes(new String[] {"name", "numero"}, new String[] {"Ann Lee", "5551234"});
        XmlStore.setRootAttributes(new String[] {"barColor", "headerColor", "postColor", "footerPostColor", "textColor", "bgColor"},
                new String[] {"1", "2", "3", "4", "-5", "6"});
        // The anim value is a name followed by three numbers, which come back as profile.counts
        // 10, 20 and 30.
        XmlStore.setRootAttribute("anim", "starfield,10,20,30");
        // as PublishThread saves posts: infos, visibility, date, text, media
        XmlStore.savePost("", "", "1000", "Hi & <you>, \u00e9t\u00e9 #1", null);
        ArrayList<MediaAttachment> media = new ArrayList<>(Arrays.asList(new MediaAttachment(7, "image/jpeg", 40, 50)));
        // A post with empty text and visibility "2,3" reads back with a single space as its
        // subject.
        XmlStore.savePost("", "2,3", "2000", "", media);
        // The comment attaches to the post keyed by its date, 1000.
        XmlStore.addComment("1000", "all", "nice, really", "1500");

        forgetLoadedProfile();
        ConversationSlot profile = XmlStore.loadProfileData();
        assertEquals("Ann Lee", profile.label);
        assertEquals(Arrays.toString(new int[] {1, 2, 3, 4, -5, 6}), Arrays.toString(profile.ids));
        assertTrue(profile.enabled);
        assertEquals(Arrays.toString(new int[] {10, 20, 30}), Arrays.toString(profile.counts));
        // Loading the profile does not load the feed, so getPostData stays null until loadPostData
        // runs.
        assertNull(XmlStore.getPostData());

        PostFeed feed = XmlStore.loadPostData();
        assertEquals(2, feed.items.size());
        // Posts come newest first, so the post saved second, 2000, is at index 0.
        AttachmentItem last = feed.items.get(0);
        assertEquals("2000", last.body);
        // The visibility "2,3" comes back in date, and the profile name comes back in contentType.
        assertEquals("2,3", last.date);
        assertEquals(" ", last.subject);
        assertEquals("Ann Lee", last.contentType);
        assertEquals(1, last.parts.size());
        MediaAttachment m = (MediaAttachment) last.parts.get(0);
        assertEquals(7, m.mediaId);
        assertEquals("image/jpeg", m.mimeType);
        assertEquals(40, m.position);
        assertEquals(50, m.duration);
        // The feed's pageId equals the attachment's media id, 7.
        assertEquals(7, feed.pageId);

        AttachmentItem first = feed.items.get(1);
        assertEquals("1000", first.body);
        assertEquals("Hi & <you>, \u00e9t\u00e9 #1", first.subject);
        // A post saved with null media reads back with null parts, not an empty list.
        assertNull(first.parts);
        assertEquals(1, first.extraParts.size());
        Comment c = (Comment) first.extraParts.get(0);
        assertEquals("nice, really", c.text);
        assertEquals("1500", c.date);
        assertEquals("all", c.target);
        // A comment saved without a user id reads back with an empty userId.
        assertEquals("", c.userId);
        assertFalse(feed.items.get(0).extraParts.size() > 0);
    }
}

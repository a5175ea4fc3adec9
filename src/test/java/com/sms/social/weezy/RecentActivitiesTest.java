/*
 * Checks the recent-activities screen built from incoming SMS. Messages from two friends are
 * delivered: a post, a post on my page, a weez, an invitation, and a number change sent from a new
 * number. The test then reads the rows' types, taps each row to see which screen or dialog it
 * opens, and deletes one row and then all of them. Each step checks the adapter and AppDataStore's
 * stored activities against each other.
 */
package com.sms.social.weezy;

import static com.sms.social.weezy.TestPhone.BOB;
import static com.sms.social.weezy.TestPhone.CID;
import static com.sms.social.weezy.TestPhone.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import unnamed.AppDataStore;
import unnamed.FriendStore;

@RunWith(RobolectricTestRunner.class)
public class RecentActivitiesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestPhone.installWithProfile();
    }

    @Test
    public void listOpensWhatEachEntryIsAboutAndDeletes() throws Exception {
        String bob = TestPhone.makeFriend("Bob Fox", BOB);
        // The friendship date for Bob is sent back as the last field of the number-change message.
        long since = FriendStore.getFriendById(bob).date;
        String v = "#Weezy " + WeezyService.maxRetries + " ";
        // the friends' phones: Bob posts, posts on my page, weezes; Cid invites; Bob's new number tells
        TestPhone.deliverSms(app, BOB, v + "post 4 2 7 1700000000000 #Hello");
        TestPhone.deliverSms(app, BOB, v + "post_you 4 2 7 1700000001000 #On your page");
        TestPhone.deliverSms(app, BOB, v + "weez 4 2 7");
        TestPhone.deliverSms(app, CID, "#Weezy invitation#\nCid Roe wants you on the app");
        // Sent from a number the test does not register; the post row later carries this number,
        // so the change applies to Bob.
        TestPhone.deliverSms(app, "+15550009999", v + "numero 4 2 7 " + since);

        RecentActivities ra = Robolectric.buildActivity(RecentActivities.class,
                new Intent(app, RecentActivities.class)).setup().get();
        // Waits because the adapter and its items are still null right after setup.
        assertTrue(TestPhone.waitFor(() -> ra.activityAdapter != null && ra.activityAdapter.items != null));
        int[] types = new int[ra.activityAdapter.getCount()];
        for (int i = 0; i < types.length; i++) types[i] = ra.activityAdapter.items.get(i).type;
        // Row 0 is the last message delivered (the number change) and row 4 is the first (Bob's
        // post), as the taps below show.
        assertEquals("[-13, -19, -14, -6, -9]", Arrays.toString(types));

        // The number-change row opens a dialog over this screen instead of an activity, so no
        // start is recorded.
        assertNull(tap(ra, 0)); // NumeroDialog's dialog, over this screen
        assertEquals("Bob Fox" + ra.getString(R.string.info_changed_his_phone_number),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(FriendList.class.getName(), tap(ra, 1).getComponent().getClassName());
        assertEquals(FriendPage.class.getName(), tap(ra, 2).getComponent().getClassName());
        assertEquals(Main.class.getName(), tap(ra, 3).getComponent().getClassName());
        Intent post = tap(ra, 4);
        assertEquals(FriendPage.class.getName(), post.getComponent().getClassName());
        assertEquals(bob, post.getStringExtra("id"));
        // The address is Bob's new number from the number-change message, not BOB.
        assertEquals("+15550009999", post.getStringExtra("address"));
        assertEquals("1700000000000", post.getStringExtra("date"));

        // long press: delete one; menu: delete all
        assertTrue(ra.onItemLongClick(ra.listView, null, 2, 2));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, ra.activityAdapter.getCount());
        assertEquals(4, AppDataStore.loadActivities(ra).size());
        // The later rows move up by one: the -6 that was at index 3 is now at index 2.
        assertEquals(-6, ra.activityAdapter.items.get(2).type);
        shadowOf(ra).clickMenuItem(R.id.recent_activities_remove);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ra.activityAdapter.getCount());
        assertEquals(0, AppDataStore.loadActivities(ra).size());
    }

    /** Taps row n; returns the screen it starts, or null. */
    private static Intent tap(RecentActivities ra, int n) {
        // Clears earlier starts so a row that only shows a dialog returns null and not an older
        // intent.
        shadowOf(ra).clearNextStartedActivities();
        ra.listView.performItemClick(null, n, n);
        TestPhone.idle();
        return shadowOf(ra).getNextStartedActivity();
    }
}

/*
 * Launches the app through its launcher intent on a test phone seeded with two contacts, three SMS
 * and one MMS, then checks ChatList's first-run work and its conversation list. The dump helper
 * prints the visible view tree to standard output so the screen can be read next to the
 * assertions.
 */
package com.sms.social.weezy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsChatList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestPhone.install();
        long now = System.currentTimeMillis();
        TestPhone.addContact("Alice Martin", "+33612345678");
        TestPhone.addContact("Bruno Petit", "+33611112222");
        TestPhone.addSms("+33612345678", "Tu es là ?", 2, now - 3600000);
        TestPhone.addSms("+33612345678", "On se voit demain ?", 1, now - 60000);
        TestPhone.addMms("+33611112222", "Photo du match", 1, now - 7200000);
        // The sender of this message is not a contact, so its row shows the raw number.
        TestPhone.addSms("+33698765432", "Bien reçu", 2, now - 86400000);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The package's launcher activity must be ChatList.
        assertEquals(ChatList.class, cls);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        StringBuilder screen = new StringBuilder();
        dump(activity.getWindow().getDecorView(), screen, "");
        System.out.println(screen);

        // first run: the service, the app's folders and theme.xml
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(WeezyService.class.getName(), service.getComponent().getClassName());
        assertTrue(new File(WeezyService.getMessagingDir(), "theme.xml").isFile());

        // the provider's conversations, newest first, with contact names, snippets and unread marks
        ListView list = TestPhone.find(activity.getWindow().getDecorView(), ListView.class);
        assertNotNull(list);
        // Three threads, newest first: Alice (1 minute ago), Bruno (2 hours) and the unknown
        // number (1 day).
        assertEquals(3, list.getChildCount());
        // Each row shows the newest message of its thread, so Alice's row shows her latest
        // message, not the one from an hour earlier.
        String[][] rows = { { "Alice Martin", "On se voit demain ?" }, { "Bruno Petit", "Photo du match" }, { "+33698765432", "Bien reçu" } };
        boolean[] unread = { true, true, false };
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.txt_friendName)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txt_msg)).getText().toString());
            // An unread thread is marked by an animation on layout_img; only the first two threads
            // are expected to have one.
            assertEquals(rows[i][0], unread[i], row.findViewById(R.id.layout_img).getAnimation() != null);
        }
    }

    /**
     * Skips any view that is not VISIBLE together with its whole subtree, writes the class name
     * and any non-empty text in quotes, and recurses into children with two more spaces of indent.
     */
    private static void dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), out, indent + "  ");
        }
    }
}

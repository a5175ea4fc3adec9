/*
 * Runs as the sliding menu starts to open. It first closes the soft keyboard of whichever view
 * holds focus, then, once a profile exists, compares the stored friend count with the count cached
 * on the helper and rebuilds the friends label only when they differ.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sms.social.weezy.R;

/**
 * Hides the keyboard and brings the friend count up to date as the menu starts to open.
 */
public final class MenuOpenListener implements SlidingMenu.OnOpenListener {

    private SideMenuHelper helper;

    public MenuOpenListener(SideMenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onOpen() {
        View focus = this.helper.activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so this step is
        // skipped.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) this.helper.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        if (AppDataStore.getBoolean("profile_created", false)) {
            int count = AppDataStore.getNbFriends();
            // helper.friendCount holds the last count shown, so an unchanged count leaves the
            // label text alone.
            if (count != this.helper.friendCount) {
                this.helper.friendCount = count;
                // Counts above 1 take the plural string, while 0 and 1 take the singular: 3 gives
                // "3 " plus R.string.friends, and 1 gives "1 " plus R.string.friend.
                if (count > 1)
                    this.helper.friendsView.setText(String.valueOf(count) + " " + this.helper.activity.getString(R.string.friends));
                else
                    this.helper.friendsView.setText(String.valueOf(count) + " " + this.helper.activity.getString(R.string.friend));
            }
        }
    }
}

package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Gives the focus back to the screen's content when the menu closes.
 */
public final class MenuClosedListener2 implements SlidingMenu.OnClosedListener {

    private SideMenuHelper helper;

    public MenuClosedListener2(SideMenuHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClosed() {
        this.helper.activity.findViewById(android.R.id.content).requestFocus();
    }
}

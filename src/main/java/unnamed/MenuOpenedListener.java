/*
 * While the menu is open, disables touch on the host's slidingMenu until MenuClosedListener
 * restores margin mode.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MenuOpenedListener
implements SlidingMenu.OnOpenedListener
{
    private ChatSearchMenu menuHost;
    MenuOpenedListener(final ChatSearchMenu menu) { this.menuHost = menu; }
    @Override
    public final void onOpened() {
        this.menuHost.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }
}

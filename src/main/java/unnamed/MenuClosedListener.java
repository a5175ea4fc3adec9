/*
 * When the menu closes, restores margin-only touch on the host's other sliding menu, undoing
 * MenuOpenedListener.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class MenuClosedListener
implements SlidingMenu.OnClosedListener
{
    private ChatSearchMenu menuHost;
    MenuClosedListener(final ChatSearchMenu menu) { this.menuHost = menu; }
    @Override
    public final void onClosed() {
        this.menuHost.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }
}

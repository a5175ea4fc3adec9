/*
 * On any focus change, gained or lost, passes the chat's current configuration to the toolbar
 * helper's hideOnRotate.
 */
package unnamed;

import android.view.View;

final class ConfigFocusListener
implements View.OnFocusChangeListener
{
    private ChatSearchMenu menuHost;
    ConfigFocusListener(final ChatSearchMenu menuHost) { this.menuHost = menuHost; }
    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        menuHost.chat.toolbarHelper.hideOnRotate(menuHost.chat.getResources().getConfiguration());
    }
}

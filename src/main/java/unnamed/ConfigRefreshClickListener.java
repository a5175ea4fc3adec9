/*
 * Each click asks the chat's toolbar helper to apply hideOnRotate again for the current
 * configuration.
 */
package unnamed;

import android.view.View;

final class ConfigRefreshClickListener
implements View.OnClickListener
{
    private ChatSearchMenu menuHost;
    ConfigRefreshClickListener(final ChatSearchMenu menuHost) { this.menuHost = menuHost; }
    @Override
    public final void onClick(final View v) {
        menuHost.chat.toolbarHelper.hideOnRotate(menuHost.chat.getResources().getConfiguration());
    }
}

/*
 * On click, empties the chat search field by clearing its Editable in place rather than replacing
 * the text.
 */
package unnamed;

import android.view.View;

final class ClearSearchListener
implements View.OnClickListener
{
    private ChatSearchMenu menuHost;
    ClearSearchListener(final ChatSearchMenu menuHost) { this.menuHost = menuHost; }
    @Override
    public final void onClick(final View v) { menuHost.searchInput.getText().clear(); }
}

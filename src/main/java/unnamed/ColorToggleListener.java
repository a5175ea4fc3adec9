/*
 * Saves the assorted-colors switch and builds a new chat list adapter, so every row is drawn again
 * under the new setting.
 */
package unnamed;

import android.widget.CompoundButton;

import com.sms.social.weezy.ChatList;

import java.util.List;

public final class ColorToggleListener
implements CompoundButton.OnCheckedChangeListener
{
    private ChatList cList;
    public ColorToggleListener(final ChatList cList) { this.cList = cList; }
    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        AppDataStore.putBoolean2("assorted_colors", isChecked);
        // The old groups' bitmaps are recycled before the adapter is replaced; a null group list
        // is skipped.
        if (cList.adapter.groups != null)
            for (final ChatGroupItem group : (List<ChatGroupItem>) cList.adapter.groups)
                group.recycleBitmap();
        cList.adapter = null;
        cList.listView.setAdapter(cList.adapter = new ChatListAdapter(cList));
    }
}

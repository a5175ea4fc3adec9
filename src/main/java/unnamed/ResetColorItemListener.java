/*
 * Any row tap clears the chat background. Slot 1 becomes fully transparent (0x00000000), the
 * custom wallpaper flag is cleared, the preview and sliding menu are refreshed, and the theme is
 * marked changed.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.CustomizeChat;

public final class ResetColorItemListener implements AdapterView.OnItemClickListener {
    private CustomizeChat chat;

    public ResetColorItemListener(CustomizeChat chat) {
        this.chat = chat;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.chat.previewAdapter.hasCustomWallpaper = false;
        this.chat.themeColors[1] = Color.argb(0, 0, 0, 0);
        this.chat.previewAdapter.notifyDataSetChanged();
        this.chat.slidingMenu.updateTheme();
        this.chat.themeChanged = true;
    }
}

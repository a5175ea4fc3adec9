/*
 * Routes taps on the CustomizeChat options list. Row 0 opens the color dialog with the mode given
 * at construction, row 1 starts image picking with request code 0, and row 2 opens the animation
 * dialog. Any other row does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.CustomizeChat;

public final class CustomizeChatItemListener implements AdapterView.OnItemClickListener {
    private CustomizeChat chat;
    private final int mode;

    public CustomizeChatItemListener(CustomizeChat chat, int i) {
        this.chat = chat;
        this.mode = i;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (i) {
            case 0:
                CustomizeChat.openColorDialog(this.chat, this.mode);
                return;
            case 1:
                AppUtils.pickImage(this.chat, 0);
                return;
            case 2:
                CustomizeChat.showAnimationDialog(this.chat);
                return;
            default:
                return;
        }
    }
}

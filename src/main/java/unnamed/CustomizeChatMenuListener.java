/*
 * Routes taps on the CustomizeChatList options list. Row 0 opens the color dialog with the mode
 * given at construction, row 1 starts image picking with request code 0, and row 2 opens the color
 * preset dialog. Any other row is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sms.social.weezy.CustomizeChatList;

public final class CustomizeChatMenuListener implements AdapterView.OnItemClickListener {
    private CustomizeChatList list;
    private final int mode;

    public CustomizeChatMenuListener(CustomizeChatList customizeChatList, int i) {
        this.list = customizeChatList;
        this.mode = i;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (i) {
            case 0:
                CustomizeChatList.openColorDialog(this.list, this.mode);
                return;
            case 1:
                AppUtils.pickImage(this.list, 0);
                return;
            case 2:
                CustomizeChatList.showColorPresetDialog(this.list);
                return;
            default:
                return;
        }
    }
}

/*
 * Dialog button handler that returns the user to the font picker of the CustomizeChatList screen
 * it was built with.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeChatList;

public final class ListRefreshClickListener implements DialogInterface.OnClickListener {
    private CustomizeChatList list;

    public ListRefreshClickListener(CustomizeChatList customizeChatList) {
        this.list = customizeChatList;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        CustomizeChatList.openFontPicker(this.list);
    }
}

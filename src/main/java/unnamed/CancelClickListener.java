/*
 * Dialog button handler that sends the user back to the font picker of the CustomizeChatList
 * screen it was given.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeChatList;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    private CustomizeChatList list;

    public CancelClickListener(CustomizeChatList customizeChatList) {
        this.list = customizeChatList;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so any button wired to this listener reopens the picker.
        CustomizeChatList.openFontPicker(this.list);
    }
}

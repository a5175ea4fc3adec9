/*
 * OK button of the font-not-found dialog built by FontSelectClickListener; it reopens the font
 * picker through that listener's list field.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeChatList;

final class FontDialogOkListener implements DialogInterface.OnClickListener {
    private FontSelectClickListener parent;

    FontDialogOkListener(FontSelectClickListener fontSelectClickListener) {
        this.parent = fontSelectClickListener;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        CustomizeChatList.openFontPicker(this.parent.list);
    }
}

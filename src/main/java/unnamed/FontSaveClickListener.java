/*
 * Applies the choices from the font dialog. It builds a new FontSetting from the font kind, the
 * checked radio id, the italic checkbox and the font file path, stores it as currentTheme,
 * restyles the friend name and message previews, and flags the theme as changed.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.sms.social.weezy.CustomizeChatList;

public final class FontSaveClickListener implements DialogInterface.OnClickListener {
    private CustomizeChatList list;
    private final int fontKind;
    private final RadioGroup group;
    private final CheckBox checkBox;
    private final String fontPath;

    public FontSaveClickListener(CustomizeChatList customizeChatList, int i, RadioGroup radioGroup, CheckBox checkBox, String str) {
        this.list = customizeChatList;
        this.fontKind = i;
        this.group = radioGroup;
        this.checkBox = checkBox;
        this.fontPath = str;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.list.currentTheme = new FontSetting(this.fontKind, this.group.getCheckedRadioButtonId(), false, this.checkBox.isChecked(), this.fontPath);
        // The friend name and the message take different style values from the same setting:
        // getStyleFlag() for the name and the style field for the message.
        this.list.friendNameView.setTypeface(this.list.currentTheme.typeface, this.list.currentTheme.getStyleFlag());
        this.list.messageView.setTypeface(this.list.currentTheme.typeface, this.list.currentTheme.style);
        CustomizeChatList.markThemeChanged(this.list, true);
    }
}

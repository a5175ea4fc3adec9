/*
 * Opens the font dialog for the entry at fontIndex in the CustomizeChatList picker. Built-in fonts
 * get kind 0 or 1, and custom fonts get kind 2 with a file taken from the fonts list. Below API
 * level 16 only index 0 is built-in, and from level 16 on indices 0 and 1 are, so custom indices
 * are offset by one or two. With no custom fonts, index 2 shows a font-not-found dialog whose OK
 * button reopens the picker.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Build;

import com.sms.social.weezy.CustomizeChatList;
import com.sms.social.weezy.R;

import java.util.List;

public final class FontSelectClickListener implements DialogInterface.OnClickListener {
    /**
     * Package-visible so that FontDialogOkListener can reopen the picker through it.
     */
    final CustomizeChatList list;
    private final List fonts;

    public FontSelectClickListener(CustomizeChatList customizeChatList, List list) {
        this.list = customizeChatList;
        this.fonts = list;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.fonts.size() == 0) {
            // Below level 16, index 1 is treated as 2, so it leads to the font-not-found dialog
            // rather than the kind 1 dialog.
            if (Build.VERSION.SDK_INT < 16 && this.list.fontIndex == 1) {
                this.list.fontIndex = 2;
            }

            switch (this.list.fontIndex) {
                case 0:
                    CustomizeChatList.showFontDialog(this.list, 0, null);
                    return;
                case 1:
                    CustomizeChatList.showFontDialog(this.list, 1, null);
                    return;
                case 2:
                    CustomDialogBuilder customDialogBuilder = new CustomDialogBuilder(this.list, this.list.getString(R.string.font), this.list.getString(R.string.font_not_found), this.list.themeColors[0]);
                    customDialogBuilder.setPositiveButton(this.list.getString(R.string.ok), new FontDialogOkListener(this));
                    customDialogBuilder.showDialog();
                    return;
                default:
                    return;
            }
        } else if (Build.VERSION.SDK_INT < 16) {
            switch (this.list.fontIndex) {
                case 0:
                    CustomizeChatList.showFontDialog(this.list, 0, null);
                    return;
                default:
                    // For example, fontIndex 3 opens fonts.get(2) below level 16.
                    CustomizeChatList.showFontDialog(this.list, 2, (String) this.fonts.get(this.list.fontIndex - 1));
                    return;
            }
        } else {
            switch (this.list.fontIndex) {
                case 0:
                    CustomizeChatList.showFontDialog(this.list, 0, null);
                    return;
                case 1:
                    CustomizeChatList.showFontDialog(this.list, 1, null);
                    return;
                default:
                    // For example, fontIndex 4 opens fonts.get(2) from level 16 on.
                    CustomizeChatList.showFontDialog(this.list, 2, (String) this.fonts.get(this.list.fontIndex - 2));
                    return;
            }
        }
    }
}

/*
 * Decides whether the font selected in CustomizeChatList can be removed, then either opens the
 * remove dialog for it or returns to the picker with a toast. The first entries of the font list
 * are built-in and cannot be deleted: one entry below API level 16 and two from level 16 on.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import com.sms.social.weezy.CustomizeChatList;
import com.sms.social.weezy.R;

import java.util.List;

public final class FontDeleteClickListener implements DialogInterface.OnClickListener {
    private CustomizeChatList list;
    private final String[] fontFiles;
    private final List fontNames;

    public FontDeleteClickListener(CustomizeChatList customizeChatList, String[] strArr, List list) {
        this.list = customizeChatList;
        this.fontFiles = strArr;
        this.fontNames = list;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        if (Build.VERSION.SDK_INT < 16) {
            if (this.list.fontIndex != 0) {
                // Below level 16 the names skip one built-in entry; for example, fontIndex 2 uses
                // fontFiles[2] and fontNames.get(1).
                CustomizeChatList.showRemoveFontDialog(this.list, this.fontFiles[this.list.fontIndex], (String) this.fontNames.get(this.list.fontIndex - 1));
                return;
            }
            CustomizeChatList.openFontPicker(this.list);
            Toast.makeText(this.list, this.list.getString(R.string.not_delete_this_font), Toast.LENGTH_SHORT).show();
        } else if (this.list.fontIndex > 1) {
            // File paths share the picker's indexing, while names skip the two built-in entries;
            // for example, fontIndex 3 uses fontFiles[3] and fontNames.get(1).
            CustomizeChatList.showRemoveFontDialog(this.list, this.fontFiles[this.list.fontIndex], (String) this.fontNames.get(this.list.fontIndex - 2));
        } else {
            CustomizeChatList.openFontPicker(this.list);
            Toast.makeText(this.list, this.list.getString(R.string.not_delete_this_font), Toast.LENGTH_SHORT).show();
        }
    }
}

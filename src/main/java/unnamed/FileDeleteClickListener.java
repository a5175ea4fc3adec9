/*
 * Deletes the font file at the stored path, resolved through FontSetting.resolvePath, then reopens
 * the font picker.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.CustomizeChatList;

import java.io.File;

public final class FileDeleteClickListener implements DialogInterface.OnClickListener {
    private CustomizeChatList list;
    private final String filePath;

    public FileDeleteClickListener(CustomizeChatList customizeChatList, String str) {
        this.list = customizeChatList;
        this.filePath = str;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        File file = new File(FontSetting.resolvePath(this.filePath));
        // A missing file is skipped and the result of delete is not checked; the picker reopens in
        // every case.
        if (file.exists()) {
            file.delete();
        }

        CustomizeChatList.openFontPicker(this.list);
    }
}

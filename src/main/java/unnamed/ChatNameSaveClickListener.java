/*
 * Checks a theme name typed into a dialog and, if it is accepted, saves the current theme under
 * that name and as the active theme, then closes the CustomizeChatList screen with RESULT_OK. A
 * rejected name shows a toast and reopens the save dialog so the user can try again. When a
 * temporary wallpaper is in use, it is copied to both the active and the named wallpaper file
 * before any theme is saved.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.CustomizeChatList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

public final class ChatNameSaveClickListener implements DialogInterface.OnClickListener {
    private CustomizeChatList list;
    private final EditText nameInput;

    public ChatNameSaveClickListener(CustomizeChatList customizeChatList, EditText editText) {
        this.list = customizeChatList;
        this.nameInput = editText;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        String obj = this.nameInput.getText().toString();
        // String.matches needs the whole string to match, hence the leading and trailing .*; a
        // name such as "a/b" is rejected because the name becomes part of a wallpaper file name.
        if (obj.matches(".*[\\\\/:\\*\\?\"<>\\|].*")) {
            Toast.makeText(this.list, new StringBuilder(String.valueOf(this.list.getString(R.string.bad_characters))).append(" \\ / : * ? \" < > |").toString(), Toast.LENGTH_LONG).show();
            CustomizeChatList.openSaveThemeDialog(this.list);
        } else if (ChatList.listExists(obj) || obj.equals(this.list.getString(R.string.custom))) {
            Toast.makeText(this.list, this.list.getString(R.string.name_already_exists), Toast.LENGTH_SHORT).show();
            CustomizeChatList.openSaveThemeDialog(this.list);
        } else {
            // A value of 1 in slot 1 is the case in which the temporary wallpaper file is copied
            // to wallpaper.jpg and to a per-name file.
            if (this.list.themeColors[1] == 1) {
                try {
                    AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "wallpaper.jpg"));
                    AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "wallpaper_" + obj + ".jpg"));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this.list, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (new File(WeezyService.getMessagingDir(), "wallpaper.jpg").exists()) {
                new File(WeezyService.getMessagingDir(), "wallpaper.jpg").delete();
            }
            // The theme is saved only once the wallpaper files are written.
            ChatList.saveNamedTheme(obj, this.list.themeColors, this.list.currentTheme);
            ChatList.saveTheme(this.list, this.list.themeColors, this.list.currentTheme);
            // The temp file is removed only after both saves; a failed copy returns earlier and
            // leaves it in place.
            if (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists()) {
                new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").delete();
            }
            this.list.setResult(-1, new Intent());
            this.list.finish();
        }
    }
}

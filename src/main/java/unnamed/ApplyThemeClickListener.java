/*
 * Applies a newly named theme to the current conversation only, handling the positive button of
 * the dialog that CreateThemeClickListener opens. It copies or deletes wallpaper files, saves the
 * theme both under its name and for the thread, and removes the temporary wallpaper. It then
 * closes the parent CustomizeChat screen with result -1.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

final class ApplyThemeClickListener implements DialogInterface.OnClickListener {

    private CreateThemeClickListener parent;
    private final String name;


    ApplyThemeClickListener(CreateThemeClickListener parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A themeColors[1] of 1 makes temp_wallpaper.jpg be copied to two files, one keyed by
        // thread id and one by theme name. Any other value deletes this thread's wallpaper file.
        // If either copy throws, the method returns before saving anything.
        if(this.parent.chat.themeColors[1] == 1) {
            try {
                AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + this.parent.chat.threadId + ".jpg"));
                AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + this.name + ".jpg"));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else if(new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + this.parent.chat.threadId + ".jpg").exists()) {
            (new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + this.parent.chat.threadId + ".jpg")).delete();
        }
        // Both saves use the same colors and incoming settings from the parent's chat, the first
        // keyed by theme name, the second by thread id.
        Chat.saveChatTheme(this.name, this.parent.chat.themeColors, this.parent.chat.incomingSettings);
        Chat.saveThreadToXml(this.parent.chat.themeColors, this.parent.chat.threadId, this.parent.chat.incomingSettings);

        // This point is reached only when no copy failed, so a failed copy leaves the temporary
        // file in place.
        if(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists()) {
            (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg")).delete();
        }

        // -1 is Activity.RESULT_OK; finish() closes the customize screen together with this dialog
        // flow.
        this.parent.chat.setResult(-1, new Intent());
        this.parent.chat.finish();
    }
}

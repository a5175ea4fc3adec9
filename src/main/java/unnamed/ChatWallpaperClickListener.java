/*
 * Saves a chat theme for one chat, applies it to all chats, then finishes the host screen with
 * RESULT_OK and an "all" flag set to true. When slot 1 of the theme colors equals 1, the temporary
 * wallpaper is first copied to a shared file and to a per-chat file named after the chat.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

final class ChatWallpaperClickListener implements DialogInterface.OnClickListener {
    private CreateThemeClickListener host;
    private final String chatName;

    ChatWallpaperClickListener(CreateThemeClickListener createThemeClickListener, String str) {
        this.host = createThemeClickListener;
        this.chatName = str;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.host.chat.themeColors[1] == 1) {
            try {
                AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "wallpaper_chat_all.jpg"));
                AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + this.chatName + ".jpg"));
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy stops here, so the theme is not saved and the screen stays open.
                return;
            }
        }
        Chat.saveChatTheme(this.chatName, this.host.chat.themeColors, this.host.chat.incomingSettings);

        if (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists()) {
            new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").delete();
        }
        // The theme is pushed to every chat only after it is saved for this chat and the temp file
        // is cleaned up.
        Chat.updateAllThemes(this.host.chat, this.host.chat.themeColors, this.host.chat.incomingSettings);
        Intent intent = new Intent();
        // Tells the caller that the theme was applied to every chat, not only to this one.
        intent.putExtra("all", true);
        this.host.chat.setResult(-1, intent);
        this.host.chat.finish();
    }
}

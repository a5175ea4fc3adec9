package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

/**
 * Saves the theme for every chat and closes with an "all" flag in the result.
 */
public final class ChatWallpaperAllSaveListener implements DialogInterface.OnClickListener {

	private CustomizeChat chat;
	
	public ChatWallpaperAllSaveListener(CustomizeChat chat) {
		this.chat = chat;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Unlike the per-thread save, no shared wallpaper is deleted when themeColors[1] is not 1;
		// a copy failure is logged and nothing is saved.
		if (chat.themeColors[1] == 1) {
			try {
				AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "wallpaper_chat_all.jpg"));
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		} 
		Chat.updateAllThemes(chat, chat.themeColors, chat.incomingSettings);
		// The temp image is removed once the theme is saved.
		if (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists())
			new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").delete();
		chat.setResult(Activity.RESULT_OK, new Intent().putExtra("all", true));
		chat.finish();
	}
}

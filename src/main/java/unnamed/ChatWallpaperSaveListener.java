/*
 * Saves the chat theme for one thread when the dialog is confirmed. The wallpaper is copied or
 * removed according to themeColors[1], and the theme and font settings are written through
 * Chat.saveThreadToXml. The temporary image is then cleared and the activity finishes with
 * RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.WeezyService;

import java.io.File;
import java.io.IOException;

public final class ChatWallpaperSaveListener implements DialogInterface.OnClickListener {

	private CustomizeChat chat;
	
	public ChatWallpaperSaveListener(CustomizeChat chat) {
		this.chat = chat;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A value of 1 copies the temp image to wallpaper_chat_<threadId>.jpg; any other value
		// deletes that thread's existing wallpaper file.
		if (chat.themeColors[1] == 1) {
			try {
				AppUtils.copyFile(new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg"), new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + chat.threadId + ".jpg"));
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy returns before anything is saved, so the temp file remains and the
				// activity stays open.
				return;
			}
		} else if (new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + chat.threadId + ".jpg").exists())
			new File(WeezyService.getMessagingDir(), "wallpaper_chat_" + chat.threadId + ".jpg").delete();
		Chat.saveThreadToXml(chat.themeColors, chat.threadId, chat.incomingSettings);

		// The temp image is removed once it has been handled.
		if (new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").exists())
			new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg").delete();

		chat.setResult(Activity.RESULT_OK, new Intent());
		chat.finish();
	}
}

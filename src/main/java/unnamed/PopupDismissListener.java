/*
 * Dismiss handler for a popup on the chat screen. While EmojiPopupHelper.isKitKat() holds, it
 * reshows the toolbar ad, and it always resets the emoji button to its icon tinted with the
 * theme's gloss color.
 */
package unnamed;

import android.content.Context;
import android.widget.PopupWindow;

import com.sms.social.weezy.Chat;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

	private Chat chat;

	public PopupDismissListener(final Chat act) {

		chat = act;
	}

	@Override
	public void onDismiss() {

		if (EmojiPopupHelper.isKitKat())
			chat.toolbarHelper.reshowAd();

		chat.emojiButton.setImageBitmap(AppUtils.loadTintedBitmap((Context) chat, chat.emojiIconId,
				chat.messageAdapter.theme.gloss));
	}
}

/*
 * On every global layout, passes true to Chat.setUseTablet when the window's root view is more
 * than 200 dp taller than the chat root view, else false.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.sms.social.weezy.Chat;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private Chat chat;
	
	public KeyboardLayoutListener(Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onGlobalLayout() {
		if(
				chat.rootView.getRootView().getHeight()-
				chat.rootView.getHeight() >
			AppUtils.dipToPixels(chat, 200)
			) {
			Chat.setUseTablet(chat, true);
		} else {
			Chat.setUseTablet(chat, false);
		}
    }
}

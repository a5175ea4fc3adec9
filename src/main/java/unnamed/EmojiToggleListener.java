/*
 * Handles the dismissal of the chat screen's emoji popup. When EmojiPopupHelper.isKitKat() is
 * true, it first asks the theme helper to show the ad again, then tints the smiley icon with the
 * list's theme colour.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.NotiMessageList;
import com.sms.social.weezy.R;

/**
 * Restores the smiley button image when the emoji popup is dismissed.
 */
public final class EmojiToggleListener implements PopupWindow.OnDismissListener {

    private NotiMessageList messageList;
    private final ImageView smileyButton;

    public EmojiToggleListener(NotiMessageList notiMessageList, ImageView view) {
        messageList = notiMessageList;
        this.smileyButton = view;
    }

    @Override
    public final void onDismiss() {
        if (EmojiPopupHelper.isKitKat()) {
            messageList.themeHelper.reshowAd();
        }
        // This runs on every dismiss, whatever closed the popup.
        smileyButton.setImageBitmap(AppUtils.loadTintedBitmap(messageList, R.drawable.smiley, messageList.themeColor));
    }
}

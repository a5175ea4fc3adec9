package unnamed;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

/**
 * Restores the smiley button image when the emoji popup is dismissed.
 */
public final class SmileyDismissListener implements PopupWindow.OnDismissListener {

    private ScheduledMessageList messageList;
    private final ImageView smileyButton;

    /**
     * @param scheduledMessageList hosting activity
     * @param view emoji picker toggle button
     */
    public SmileyDismissListener(ScheduledMessageList scheduledMessageList, ImageView view) {
        messageList = scheduledMessageList;
        this.smileyButton = view;
    }

    @Override
    public final void onDismiss() {
        // The KitKat check matches the one in SmileyToggleListener, so restore runs only where
        // adjust ran.
        if (EmojiPopupHelper.isKitKat()) {
            messageList.keyboardHelper.reshowAd();
        }
        // Puts back the normal smiley icon, tinted with the accent color, in place of the hover
        // icon.
        smileyButton.setImageBitmap(AppUtils.loadTintedBitmap(messageList, R.drawable.smiley, messageList.themeColor));
    }
}

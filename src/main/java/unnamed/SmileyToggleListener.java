/*
 * Opens the emoji popup from the smiley button. It switches the button to the tinted hover icon,
 * bounces it, styles the popup and shows it at the bottom. A tap while the popup is already
 * showing does nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sms.social.weezy.R;
import com.sms.social.weezy.ScheduledMessageList;

/**
 * Shows the emoji picker popup and animates the smiley toggle button.
 */
public final class SmileyToggleListener implements View.OnClickListener {

    private ScheduledMessageList messageList;
    private final ImageView smileyButton;

    /**
     * @param scheduledMessageList hosting activity
     * @param view emoji picker toggle button
     */
    public SmileyToggleListener(ScheduledMessageList scheduledMessageList, ImageView view) {
        messageList = scheduledMessageList;
        this.smileyButton = view;
    }

    @Override
    public final void onClick(View v) {
        if (!messageList.emojiPopup.popup.isShowing()) {
            smileyButton.setImageBitmap(AppUtils.loadTintedBitmap(messageList, R.drawable.smiley_hover, messageList.themeColor));

            // The button moves 9 pixels up over 250 ms and then, through one REVERSE repeat, back
            // down, so fillAfter leaves it where it started.
            final TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -9);
            anim.setStartOffset(0);
            anim.setFillAfter(true);
            anim.setDuration(250);
            anim.setRepeatCount(1);
            anim.setRepeatMode(Animation.REVERSE);
            smileyButton.startAnimation(anim);

            messageList.emojiPopup.applyStyle();
            // On KitKat, hideAd runs before the popup opens, and SmileyDismissListener calls
            // reshowAd when the popup is dismissed.
            if (EmojiPopupHelper.isKitKat()) {
                messageList.keyboardHelper.hideAd();
            }
            messageList.emojiPopup.popup.showAtBottom();
        }
    }
}

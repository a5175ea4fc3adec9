/*
 * Opens the attach menu popup when it is not already showing. It swaps the emoji button to the
 * hover icon tinted with the theme gloss color, bounces the button, restyles the menu and shows it
 * at the bottom. A click while the popup is showing does nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.sms.social.weezy.Chat;

public final class ChatMenuClickListener
    implements android.view.View.OnClickListener
{

    private Chat chat;

    public ChatMenuClickListener(Chat chat1)
    {
        chat = chat1;
    }

    public final void onClick(View view)
    {
        if (!chat.attachMenu.popup.isShowing())
        {
            chat.emojiButton.setImageBitmap(AppUtils.loadTintedBitmap((Context)chat, chat.emojiHoverIconId, chat.messageAdapter.theme.gloss));
            TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -9F);
            translateanimation.setStartOffset(0L);
            translateanimation.setFillAfter(true);
            translateanimation.setDuration(250L);
            // Repeat count 1 in mode 2 (REVERSE) plays the 9 px upward move once and then back,
            // 250 ms each way.
            translateanimation.setRepeatCount(1);
            translateanimation.setRepeatMode(2);
            chat.emojiButton.startAnimation(translateanimation);
            chat.attachMenu.applyStyle();
            if (EmojiPopupHelper.isKitKat())
            {
                chat.toolbarHelper.hideAd();
            }
            chat.attachMenu.popup.showAtBottom();
            return;
        } else
        {
            return;
        }
    }
}

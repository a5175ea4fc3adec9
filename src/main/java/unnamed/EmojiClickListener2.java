/*
 * Opens the quick reply's emoji popup. The emoji button gets its hover icon tinted with the
 * theme's gloss colour and a short bounce, and the popup is restyled and shown at the bottom.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.sms.social.weezy.QuickReply;

public final class EmojiClickListener2
    implements android.view.View.OnClickListener
{

    private QuickReply reply;
    /**
     * Drawable id of the icon shown on the button while the popup is opening.
     */
    private int hoverIconId;

    public EmojiClickListener2(QuickReply quickReply, int hoverIcon)
    {
        reply = quickReply;
        hoverIconId = hoverIcon;
    }

    public final void onClick(View view)
    {
        // Taps while the emoji popup is already showing do nothing.
        if (!reply.emojiPopup.popup.isShowing())
        {
            reply.emojiButton.setImageBitmap(AppUtils.loadTintedBitmap((Context)reply, hoverIconId, reply.theme.gloss));
            // Moves the button 9 px up over 250 ms, then back once in reverse (mode 2).
            TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -9F);
            translateanimation.setStartOffset(0L);
            // Fill-after keeps the last transform, and since the single repeat runs in reverse,
            // the button ends where it started.
            translateanimation.setFillAfter(true);
            translateanimation.setDuration(250L);
            translateanimation.setRepeatCount(1);
            translateanimation.setRepeatMode(2);
            reply.emojiButton.startAnimation(translateanimation);
            // The style is applied before showAtBottom so the popup opens already styled.
            reply.emojiPopup.applyStyle();
            reply.emojiPopup.popup.showAtBottom();
        }
    }
}

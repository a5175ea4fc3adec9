/*
 * Animation listener that ignores start and repeat events and, when the watched animation ends,
 * starts a 500 ms slide on the chat's send button.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.WeezyService;

public final class SlideAnimationListener
        implements
            Animation.AnimationListener
{
    
    private Chat chat;
    
    public SlideAnimationListener(Chat chatActivity)
    {
        chat = chatActivity;
    }
    
    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
    
    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }
    
    @Override
    public final void onAnimationEnd(Animation animation)
    {
        
        // Arguments are fromX, toX, fromY, toY in pixels, so the button starts one screen width to
        // the left and one screen width lower and slides back to its place diagonally.
        TranslateAnimation slideRightAnim = new TranslateAnimation(
                -(WeezyService.getScreenWidth(chat)),
                0,
                WeezyService.getScreenWidth(chat),
                0);
        slideRightAnim.setStartOffset(0);
        // fillAfter keeps the button at the animation's end position once it finishes.
        slideRightAnim.setFillAfter(true);
        slideRightAnim.setDuration(500);
        chat.sendButton.startAnimation(slideRightAnim);
        
    }
    
}

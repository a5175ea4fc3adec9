/*
 * Returns QuickReply's send button to its layout place once the send animation it listens to ends;
 * the start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sms.social.weezy.QuickReply;
import com.sms.social.weezy.WeezyService;

/**
 * When the send animation ends, the send button slides back to where it started over 500 ms.
 */
public final class AnimationEndListener
        implements
            Animation.AnimationListener
{
    
    private QuickReply reply;
    
    public AnimationEndListener(QuickReply quickReply)
    {
        reply = quickReply;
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
        
        // Deltas are pixels relative to the button, so it starts one screen width left and one
        // screen width below (the Y start also uses the width) and moves diagonally to offset 0.
        TranslateAnimation slideRightAnim = new TranslateAnimation(
                -(WeezyService.getScreenWidth(reply)),
                0,
                WeezyService.getScreenWidth(reply),
                0);
        slideRightAnim.setStartOffset(0);
        // Fill-after keeps the final frame once the animation finishes.
        slideRightAnim.setFillAfter(true);
        slideRightAnim.setDuration(500);
        reply.sendButton.startAnimation(slideRightAnim);
        
    }
    
}

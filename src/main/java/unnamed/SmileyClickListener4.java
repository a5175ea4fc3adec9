/*
 * Opens the smiley popup on the game screen. A click while the popup is showing does nothing.
 * Otherwise the icon switches to its tinted hover image and bounces, and the popup is styled and
 * shown at the bottom.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.sms.social.weezy.R;
import com.sms.social.weezy.TicTacToe;

public final class SmileyClickListener4 implements View.OnClickListener {
    private TicTacToe game;

    public SmileyClickListener4(TicTacToe game) {
        this.game = game;
    }

    public final void onClick(View view) {
        if(!this.game.popupHelper.popup.isShowing()) {
            this.game.smileyView.setImageBitmap(AppUtils.loadTintedBitmap((Context) this.game, R.drawable.smiley_hover, this.game.tintColor));
            // The icon moves 9 pixels up over 250 ms, and the one repeat in reverse mode brings it
            // back down. Fill-after keeps the final position.
            TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -9.0F);
            animation.setStartOffset(0L);
            animation.setFillAfter(true);
            animation.setDuration(250L);
            animation.setRepeatCount(1);
            animation.setRepeatMode(2);
            this.game.smileyView.startAnimation(animation);
            this.game.popupHelper.applyStyle();
            this.game.popupHelper.popup.showAtBottom();
        }
    }
}

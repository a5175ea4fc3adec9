package unnamed;

import android.content.Context;
import android.widget.PopupWindow;

import com.sms.social.weezy.R;
import com.sms.social.weezy.TicTacToe;

/**
 * When the popup closes, the smiley icon returns to its plain image, tinted with the game's
 * current tint colour.
 */
public final class SmileyDismissListener2 implements PopupWindow.OnDismissListener {
    private TicTacToe game;

    public SmileyDismissListener2(TicTacToe game) {
        this.game = game;
    }

    public final void onDismiss() {
        this.game.smileyView.setImageBitmap(AppUtils.loadTintedBitmap((Context) this.game, R.drawable.smiley, this.game.tintColor));
    }
}

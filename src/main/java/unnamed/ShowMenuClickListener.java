/*
 * Each click, whatever the view, calls AppUtils.pickImage with the game activity and argument 0.
 */
package unnamed;

import android.view.View;

import com.sms.social.weezy.TicTacToe;

public final class ShowMenuClickListener implements View.OnClickListener {
    private TicTacToe game;

    public ShowMenuClickListener(TicTacToe game) {
        this.game = game;
    }

    public final void onClick(View view) {
        AppUtils.pickImage(this.game, 0);
    }
}

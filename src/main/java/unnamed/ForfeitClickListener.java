/*
 * On confirm, records pending action -2 on the game, then sends the last stored move to the game's
 * recipient, or an empty string when none is stored.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.TicTacToe;

public final class ForfeitClickListener implements DialogInterface.OnClickListener {
    private TicTacToe game;

    public ForfeitClickListener(TicTacToe game) {
        this.game = game;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.game.pendingAction = -2;
        this.game.messenger.sendGameTtt(this.game.recipient, AppDataStore.getString(this.game.keyLastMove, ""));
    }
}

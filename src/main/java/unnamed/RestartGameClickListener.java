/*
 * On confirm, records pending action -1 on the game and sends the fixed restart command as a plain
 * SMS to the game's recipient.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.TicTacToe;

public final class RestartGameClickListener implements DialogInterface.OnClickListener {
    private TicTacToe game;

    public RestartGameClickListener(TicTacToe game) {
        this.game = game;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.game.pendingAction = -1;
        this.game.messenger.sendSmsText(this.game.recipient, "#Weezy game ttt restart");
    }
}

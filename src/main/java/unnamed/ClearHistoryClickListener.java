/*
 * Confirming the dialog deletes the stored game chat for the current friend, then empties the
 * adapter's in-memory list and refreshes it so the screen matches storage.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.TicTacToe;

public final class ClearHistoryClickListener implements DialogInterface.OnClickListener {
    private TicTacToe game;

    public ClearHistoryClickListener(TicTacToe game) {
        this.game = game;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AppDataStore.removeTicTacToeMessages(this.game, TicTacToe.currentFriendId);
        this.game.chatAdapter.comments.clear();
        this.game.chatAdapter.notifyDataSetChanged();
    }
}

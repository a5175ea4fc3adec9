/*
 * Handles confirmation of the cancel dialog for a running tic-tac-toe game. It clears that game's
 * saved state, deletes its messages, sends the opponent a cancel SMS, and removes the game from
 * the running list.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.sms.social.weezy.Games;

public final class GameCancelDialogListener implements DialogInterface.OnClickListener
{
	private final int position;
	private Games games;
	
	public GameCancelDialogListener(Games games, int position)
	{
		this.games = games;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface d, int w)
	{
		// Both gameId and the address below are read before items.remove. Removing first would
		// shift the positions, so a later read would hit the wrong game or go out of range.
		String gameId = ((GameItem) this.games.runningGamesAdapter.items.get(position)).gameId;
        // The nine cells A1 to C3 are stored as separate int keys with the game id as suffix, so a
        // game with id 7 uses "tic_tac_toe_A1_7".
        String a1 = "tic_tac_toe_A1_" + gameId;
        String a2 = "tic_tac_toe_A2_" + gameId;
        String a3 = "tic_tac_toe_A3_" + gameId;
        String b1 = "tic_tac_toe_B1_" + gameId;
        String b2 = "tic_tac_toe_B2_" + gameId;
        String b3 = "tic_tac_toe_B3_" + gameId;
        String c1 = "tic_tac_toe_C1_" + gameId;
        String c2 = "tic_tac_toe_C2_" + gameId;
        String c3 = "tic_tac_toe_C3_" + gameId;
        // Unlike the cell keys, the turn and active keys have no underscore before the id.
        String turn = "tic_tac_toe_turn" + gameId;
        String tic = "tic_tac_toe" + gameId;
        // Writing 0 to every cell empties the board. The turn flag is then set true, and the game
        // flag set false marks the game as no longer running.
        AppDataStore.putInt2(a1, 0);
        AppDataStore.putInt2(a2, 0);
        AppDataStore.putInt2(a3, 0);
        AppDataStore.putInt2(b1, 0);
        AppDataStore.putInt2(b2, 0);
        AppDataStore.putInt2(b3, 0);
        AppDataStore.putInt2(c1, 0);
        AppDataStore.putInt2(c2, 0);
        AppDataStore.putInt2(c3, 0);
        AppDataStore.putBoolean2(turn, true);
        AppDataStore.putBoolean2(tic, false);
        AppDataStore.removeTicTacToeMessages(this.games, gameId);
        // The fixed text "#Weezy game ttt cancel" is sent to the opponent's address.
        new MmsSmsSender(this.games).sendSmsText(((GameItem) this.games.runningGamesAdapter.items.get(position)).address, "#Weezy game ttt cancel");
        this.games.runningGamesAdapter.items.remove(position);
        this.games.runningGamesAdapter.notifyDataSetChanged();
        // When the last game is removed, both the list and its enclosing layout are hidden.
        if(this.games.runningGamesAdapter.items.size() == 0)
        {
        	this.games.runningGamesList.setVisibility(View.GONE);
        	this.games.runningGamesLayout.setVisibility(View.GONE);
        }
	}
}

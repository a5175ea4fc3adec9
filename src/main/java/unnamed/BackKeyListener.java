/*
 * Closes the game's emoji popup when Back is released over a dialog, and consumes the key only in
 * that case.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sms.social.weezy.TicTacToe;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
	private TicTacToe game;
	
	public BackKeyListener(TicTacToe ctx){
		game=ctx;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves Back to the dialog's own handling, such as cancelling it, so the
		// key is swallowed only when a popup was actually closed.
		boolean back=false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)
				&& !event.isCanceled()) {

			if (game.emojiPanel.popup.isShowing()) {
				back=true;
				game.emojiPanel.popup.dismiss(); 
			}
		}
		return back;
	}
}

/*
 * On click, opens the game's emoji popup if it is not already showing. It swaps in the hover
 * smiley, applies the panel style, shows the popup at the bottom and blocks dialog cancelling
 * while it is open.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.sms.social.weezy.R;
import com.sms.social.weezy.TicTacToe;

public final class PopupToggleListener implements View.OnClickListener {
	private final ImageView image;
	private final ThemedCustomDialog dialog;
	private TicTacToe game;
	
	public PopupToggleListener(TicTacToe ctx,final ImageView smiley, ThemedCustomDialog d){
		game=ctx;
		image=smiley;
		dialog=d;
	}
	
	@Override
	public final void onClick(View v) {
		// A click while the popup is already open does nothing.
		if (!game.emojiPanel.popup.isShowing()) {
			image.setImageResource(R.drawable.smiley_hover);
			game.emojiPanel.applyStyle();
			game.emojiPanel.popup.showAtBottom();
			dialog.setCancelable(false);
		}
	}
}

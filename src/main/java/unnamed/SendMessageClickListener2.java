/*
 * Sends the chat text when it is non-empty. It animates the smiley off toward the top right over
 * 500 ms (ReturnAnimationListener brings it back) and texts the message to game.recipient behind a
 * fixed prefix. It then appends the text to the chat list with the value 2, clears the input,
 * scrolls to the last item and blanks the saved draft for the current friend.
 */
package unnamed;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sms.social.weezy.TicTacToe;
import com.sms.social.weezy.WeezyService;

public final class SendMessageClickListener2 implements View.OnClickListener {
	private final ImageView image;
	TicTacToe game;

	public SendMessageClickListener2(TicTacToe ctx,
			final ImageView smiley) {
		game = ctx;
		image = smiley;
	}

	@Override
	public final void onClick(View v) {
		if (TicTacToe.getMessageInput(game).getText().toString().length() > 0) {
			TranslateAnimation translation = new TranslateAnimation(
					0,WeezyService.getScreenWidth(game), 0,
					-WeezyService.getScreenWidth(game));
			translation.setStartOffset(0);
			translation.setFillAfter(true);
			translation.setDuration(500);
			image.startAnimation(translation);
			translation.setAnimationListener(new ReturnAnimationListener(this,
					image));
			game.messenger.sendSmsText(game.recipient,
					"#Weezy game ttt msg " + TicTacToe.getMessageInput(game).getText().toString());
			game.chatAdapter.comments.add(new NamedCount(
					TicTacToe.getMessageInput(game).getText().toString(),
					2));
			game.chatAdapter.notifyDataSetChanged();
			// The input is read three times above; clearing it earlier would send and list an
			// empty message.
			TicTacToe.getMessageInput(game).getText().clear();
			game.chatList.setSelection(game.chatAdapter.getCount() - 1);
			AppDataStore.putString2(
					"draft_tic_tac_toe" + TicTacToe.currentFriendId, "");
		}
	}
}

/*
 * Reacts to the color-scheme radio group. It saves the choice under "tic_tac_toe_colors", sets the
 * game's player and opponent colors, records the mode in a static flag, and then calls applyColors
 * to repaint.
 */
package unnamed;

import android.graphics.Color;
import android.support.v7.widget.AppCompatRadioButton;
import android.widget.RadioGroup;

import com.sms.social.weezy.TicTacToe;

public final class ColorSchemeListener implements
		RadioGroup.OnCheckedChangeListener {
	private final AppCompatRadioButton socialButton, defaultButton;
	private TicTacToe game;
	
	public ColorSchemeListener(TicTacToe ctx,
			final AppCompatRadioButton defChoice, final AppCompatRadioButton socialChoice) {
		game = ctx;
		socialButton = socialChoice;
		defaultButton = defChoice;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == defaultButton.getId()) {
			AppDataStore.putString2("tic_tac_toe_colors",
					"default");
			game.playerColor = Color.BLUE;
			game.opponentColor = Color.RED;
			TicTacToe.useSocialColors = false;
		} else if (checkedId == socialButton.getId()) {
			AppDataStore.putString2("tic_tac_toe_colors",
					"social");
			game.playerColor = XmlStore.loadProfileData().ids[0];
			game.opponentColor = FriendStore.getProfileColors(TicTacToe.currentFriendId)[0];
			TicTacToe.useSocialColors = true;
		}
		// This runs even when the checked id matches neither button, so the existing colors are
		// simply applied again.
		TicTacToe.applyColors(game);
	}
}

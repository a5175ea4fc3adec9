/*
 * Handles the choice between two background radio buttons on the game screen. One clears the
 * background image and the other applies the custom background, and each stores its choice under
 * the tic_tac_toe_bg preference key.
 */
package unnamed;

import android.support.v7.widget.AppCompatRadioButton;
import android.widget.RadioGroup;

import com.sms.social.weezy.TicTacToe;

public final class BackgroundCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private TicTacToe game;
    private final AppCompatRadioButton noBgButton;
    private final AppCompatRadioButton systemBgButton;

    public BackgroundCheckedListener(TicTacToe game, AppCompatRadioButton noBgButton, AppCompatRadioButton systemBgButton) {
        this.game = game;
        this.noBgButton = noBgButton;
        this.systemBgButton = systemBgButton;
    }

    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids that match neither button fall through, so both the shown image and the stored
        // preference stay as they were.
        if(checkedId == this.noBgButton.getId()) {
            this.game.background.setImageBitmap(null);
            AppDataStore.putString2("tic_tac_toe_bg", "no_bg");
        } else if(checkedId == this.systemBgButton.getId()) {
            TicTacToe.applyCustomBackground(this.game);
            AppDataStore.putString2("tic_tac_toe_bg", "system_bg");
        }

    }
}

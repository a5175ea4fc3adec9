package unnamed;

import com.sms.social.weezy.TicTacToe;

public final class GameUpdater implements Runnable {
    private TicTacToe game;

    public GameUpdater(TicTacToe game) {
        this.game = game;
    }

    /**
     * Wraps the side menu theme update so it can be posted as a Runnable.
     */
    public final void run() {
        this.game.slidingMenu.updateTheme();
    }
}

/*
 * Backs a list of tic-tac-toe games, with one row per friend whose stored game flag is set. The
 * constructor loads the friends list once and calls refreshGames. That method builds a GameItem
 * per game, with a status text worked out from the nine stored board cells and the stored turn
 * flag. The new list is handed to GamesListUpdater through runOnUiThread, which runs it at once on
 * the UI thread and later from any other thread. getView fills rows from items, reusing a
 * GameViewHolder kept on each recycled row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.social.weezy.Games;
import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

public final class GamesAdapter extends BaseAdapter {
    private Games games;
    private LayoutInflater inflater;
    /**
     * Snapshot taken once in the constructor. refreshGames reads only this list, so friends added
     * later get no row until a new adapter is built.
     */
    private List friends;
    /**
     * Replaced wholesale by GamesListUpdater rather than edited in place. getCount and getView
     * read it.
     */
    public List<GameItem> items = new ArrayList<GameItem>();
    /**
     * Holder of the row that getView bound last. It is overwritten on every call and does not
     * belong to any one row.
     */
    public GameViewHolder currentHolder;

    public GamesAdapter(Games games) {
        this.games = games;
        friends = FriendStore.getFriendsList(false);
        refreshGames();
        inflater = (LayoutInflater) games.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return items.size();
    }

    /**
     * Returns the position boxed as an Integer, the same value as getItemId, not the GameItem.
     */
    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated, and its views looked up, only when no recycled view is offered.
        // Otherwise the holder stored as the view's tag is reused, which saves the findViewById
        // calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_games, parent, false);
            currentHolder = new GameViewHolder();
            currentHolder.titleView = (TextView) convertView.findViewById(R.id.txt_games_title);
            currentHolder.descView = (TextView) convertView.findViewById(R.id.txt_games_desc);
            currentHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (GameViewHolder) convertView.getTag();
        }
        // Only type 0 sets an icon, read from the games screen. A recycled row of any other type
        // would keep its previous icon.
        switch (((GameItem) items.get(position)).type) {
            case 0:
                currentHolder.iconView.setImageBitmap(games.gamesAdapter.icon);
                break;
        }
        currentHolder.titleView.setText(((GameItem) items.get(position)).name);
        currentHolder.descView.setText(((GameItem) items.get(position)).status);
        return convertView;
    }

    public final void refreshGames() {
        List gameItems = new ArrayList();
        String status;
        // Friends whose "tic_tac_toe" + id flag is not stored as true are skipped, so only they
        // get no row.
        for (int i = 0; i < friends.size(); ++i) {
            if (AppDataStore.getBoolean("tic_tac_toe" + ((Friend) friends.get(i)).id, false)) {
                String id = ((Friend) friends.get(i)).id;
                String name = ((Friend) friends.get(i)).name;
                String number = ((Friend) friends.get(i)).numero;
                Friend friend = (Friend) friends.get(i);
                // Each key is suffixed with the friend id, so every friend has a separate board.
                // Going by the checks below, a cell holds 0 when empty and 1 or 2 for a player's
                // mark.
                String cellA1 = "tic_tac_toe_A1_" + friend.id;
                String cellA2 = "tic_tac_toe_A2_" + friend.id;
                String cellA3 = "tic_tac_toe_A3_" + friend.id;
                String cellB1 = "tic_tac_toe_B1_" + friend.id;
                String cellB2 = "tic_tac_toe_B2_" + friend.id;
                String cellB3 = "tic_tac_toe_B3_" + friend.id;
                String cellC1 = "tic_tac_toe_C1_" + friend.id;
                String cellC2 = "tic_tac_toe_C2_" + friend.id;
                String cellC3 = "tic_tac_toe_C3_" + friend.id;
                String turnKey = "tic_tac_toe_turn" + friend.id;
                // a row, column or diagonal held by one player ends the game
                if (AppDataStore.getInt(cellA1, 0) == 1 && AppDataStore.getInt(cellA2, 0) == 1 && AppDataStore.getInt(cellA3, 0) == 1 || (AppDataStore.getInt(cellA1, 0) == 2 && AppDataStore.getInt(cellA2, 0) == 2 & AppDataStore.getInt(cellA3, 0) == 2 || (AppDataStore.getInt(cellB1, 0) == 1 && AppDataStore.getInt(cellB2, 0) == 1 && AppDataStore.getInt(cellB3, 0) == 1 || (AppDataStore.getInt(cellB1, 0) == 2 && AppDataStore.getInt(cellB2, 0) == 2 & AppDataStore.getInt(cellB3, 0) == 2 || (AppDataStore.getInt(cellC1, 0) == 1 && AppDataStore.getInt(cellC2, 0) == 1 && AppDataStore.getInt(cellC3, 0) == 1 || (AppDataStore.getInt(cellC1, 0) == 2 && AppDataStore.getInt(cellC2, 0) == 2 & AppDataStore.getInt(cellC3, 0) == 2 || (AppDataStore.getInt(cellA1, 0) == 1 && AppDataStore.getInt(cellB1, 0) == 1 && AppDataStore.getInt(cellC1, 0) == 1 || (AppDataStore.getInt(cellA1, 0) == 2 && AppDataStore.getInt(cellB1, 0) == 2 & AppDataStore.getInt(cellC1, 0) == 2 || (AppDataStore.getInt(cellA2, 0) == 1 && AppDataStore.getInt(cellB2, 0) == 1 && AppDataStore.getInt(cellC2, 0) == 1 || (AppDataStore.getInt(cellA2, 0) == 2 && AppDataStore.getInt(cellB2, 0) == 2 & AppDataStore.getInt(cellC2, 0) == 2 || (AppDataStore.getInt(cellA3, 0) == 1 && AppDataStore.getInt(cellB3, 0) == 1 && AppDataStore.getInt(cellC3, 0) == 1 || (AppDataStore.getInt(cellA3, 0) == 2 && AppDataStore.getInt(cellB3, 0) == 2 & AppDataStore.getInt(cellC3, 0) == 2 || (AppDataStore.getInt(cellA1, 0) == 1 && AppDataStore.getInt(cellB2, 0) == 1 && AppDataStore.getInt(cellC3, 0) == 1 || (AppDataStore.getInt(cellA1, 0) == 2 && AppDataStore.getInt(cellB2, 0) == 2 & AppDataStore.getInt(cellC3, 0) == 2 || (AppDataStore.getInt(cellA3, 0) == 1 && AppDataStore.getInt(cellB2, 0) == 1 && AppDataStore.getInt(cellC1, 0) == 1 || AppDataStore.getInt(cellA3, 0) == 2 && AppDataStore.getInt(cellB2, 0) == 2 & AppDataStore.getInt(cellC1, 0) == 2))))))))))))))) {
                    // Example: if A1, B2 and C3 all hold 2, the first diagonal test matches, so
                    // the row reads game over whatever the turn flag says.
                    status = games.getString(R.string.game_over);
                } else if (AppDataStore.getInt(cellA1, 0) != 0 && AppDataStore.getInt(cellA2, 0) != 0 && AppDataStore.getInt(cellA3, 0) != 0 && AppDataStore.getInt(cellB1, 0) != 0 && AppDataStore.getInt(cellB2, 0) != 0 && AppDataStore.getInt(cellB3, 0) != 0 && AppDataStore.getInt(cellC1, 0) != 0 && AppDataStore.getInt(cellC2, 0) != 0 && AppDataStore.getInt(cellC3, 0) != 0) {
                    // full board without a winner
                    status = games.getString(R.string.game_over);
                } else if (AppDataStore.getInt(cellA1, 0) == 0 && AppDataStore.getInt(cellA2, 0) == 0 && AppDataStore.getInt(cellA3, 0) == 0 && AppDataStore.getInt(cellB1, 0) == 0 && AppDataStore.getInt(cellB2, 0) == 0 && AppDataStore.getInt(cellB3, 0) == 0 && AppDataStore.getInt(cellC1, 0) == 0 && AppDataStore.getInt(cellC2, 0) == 0 && AppDataStore.getInt(cellC3, 0) == 0) {
                    // A board whose cells are all 0 shows no status, and the turn flag is never
                    // read.
                    status = "";
                } else if (!AppDataStore.getBoolean(turnKey, true)) {
                    // A stored false means it is the friend's move. The text is the turn-of
                    // string, then the friend's first name, then the suffix string; a name "Ann
                    // Lee" gives turn-of + "Ann" + suffix.
                    StringBuilder builder = new StringBuilder(String.valueOf(games.getString(R.string.turn_of)));
                    status = builder.append(friend.name.split(" ")[0]).append(games.getString(R.string.ENGLISH_ONLY_turn_of)).toString();
                } else {
                    // This branch is reached only when the first read gave true, either stored or
                    // by its default. A stored true shows the your-turn text. A missing key is
                    // read again with default false and gives an empty status.
                    status = AppDataStore.getBoolean(turnKey, false) ? games.getString(R.string.its_your_turn) : "";
                }

                // Type 0 is the only type built here, and it is the case getView gives an icon.
                GameItem item = new GameItem(this, 0, id, name, number, status);
                gameItems.add(item);
            }
        }

        // The list is swapped in on the UI thread instead of being assigned here, so getCount and
        // getView, which run on that thread, never see it change partway through a call.
        games.runOnUiThread(new GamesListUpdater(this, gameItems));
    }
}

package unnamed;

/**
 * One running game of the games list: type selects the icon (0 = tic-tac-toe), gameId is the
 * friend's id, address the friend's number, status the turn line.
 */
public final class GameItem {

    public int type;
    public String gameId;
    public String name;
    public String address;
    public String status;

    public GameItem(GamesAdapter adapter, int type, String gameId, String name, String address, String status) {
        this.type = type;
        this.gameId = gameId;
        this.name = name;
        this.address = address;
        this.status = status;
    }
}

/*
 * Runnable that sets the adapter's items field to a freshly built list when it runs; it does
 * nothing else.
 */
package unnamed;

import java.util.List;

final class GamesListUpdater implements Runnable {
    private final List items;
    private GamesAdapter adapter;

    GamesListUpdater(GamesAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }

    public final void run() {
        adapter.items = items;
    }
}

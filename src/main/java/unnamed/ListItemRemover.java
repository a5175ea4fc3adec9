/*
 * Runnable that removes, from the shared ChatAdapter message list, the last message whose title
 * equals the given one, then refreshes the adapter.
 */
package unnamed;

public final class ListItemRemover implements Runnable {
    private final String title;
    private final ChatAdapter adapter;

    public ListItemRemover(String title, ChatAdapter adapter) {
        this.title = title;
        this.adapter = adapter;
    }

    public final void run() {
        // Scanning backwards finds the latest match first. The break stops after one removal, so
        // any earlier duplicates remain.
        for (int i = ChatAdapter.messages.size() - 1; i >= 0; --i) {
            if (((ScheduledMessage) ChatAdapter.messages.get(i)).title.equals(title)) {
                ChatAdapter.messages.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }
}

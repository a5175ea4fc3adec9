package unnamed;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

final class SearchQueryRunnable
implements Runnable
{
    final SearchTextRunnable parent;
    private final String query;

    SearchQueryRunnable(final SearchTextRunnable runnable, final String query) {
        this.parent = runnable;
        this.query = query;
    }
    @Override
    public final void run() {
        ChatSearchMenu.searchQuery = query;
        if (parent.menuHost.chat.messageAdapter.filteredMessages == null)
            parent.menuHost.chat.messageAdapter.filteredMessages = new ArrayList<>();
        else
            parent.menuHost.chat.messageAdapter.filteredMessages.clear();

        // Runs on the UI thread, as SearchTextRunnable does. Each match is added in index order.
        for (int c = 0; c < ChatAdapter.messages.size(); c++) {
            // A match is a case-insensitive substring of the sender.
            if (StringUtils.containsIgnoreCase(((ScheduledMessage) ChatAdapter.messages.get(c)).sender, query))
                new AddMatchRunnable(this, c).run();
        }
        parent.menuHost.chat.messageAdapter.filtered = true;
        // Runs after all matches are added, so separators are inserted once every match is in the
        // list.
        new DateSeparatorRunnable(this).run();
    }
}

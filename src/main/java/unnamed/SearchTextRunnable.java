package unnamed;

final class SearchTextRunnable
implements Runnable
{
    final ChatSearchMenu menuHost;
    SearchTextRunnable(final ChatSearchMenu menuHost) { this.menuHost = menuHost; }
    @Override
    public final void run() {
        final String query = menuHost.searchInput.getText().toString();
        // A non-empty query is searched here, on the UI thread. An empty one clears the filter and
        // shows all messages again.
        if (query.length() > 0) {
            new SearchQueryRunnable(this, query).run();
        } else {
            if (menuHost.chat.messageAdapter.filteredMessages != null)
                menuHost.chat.messageAdapter.filteredMessages.clear();
            menuHost.chat.messageAdapter.filtered = false;
            menuHost.chat.messageAdapter.notifyDataSetChanged();
        }
    }
}

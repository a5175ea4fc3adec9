/*
 * Appends the message at one index of ChatAdapter.messages to the chat's filtered list. The search
 * runs one of these per match in ascending index order, so the filtered list keeps the original
 * order.
 */
package unnamed;

final class AddMatchRunnable
implements Runnable
{
    private SearchQueryRunnable parent;
    private final int index;

    AddMatchRunnable(final SearchQueryRunnable runnable, final int index) {
        this.parent = runnable;
        this.index = index;
    }
    @Override
    public final void run() {
        this.parent.parent.menuHost.chat.messageAdapter.filteredMessages.add(
           (ScheduledMessage) ChatAdapter.messages.get(index)
        );
    }
}

/*
 * Notifies the activity adapter reached through holder.recentHolder that its items changed, so the
 * list redraws from its current items.
 */
package unnamed;

final class AdapterRefreshRunnable implements Runnable {
    private ChatListHolder holder;

    AdapterRefreshRunnable(ChatListHolder holder) {
        this.holder = holder;
    }

    public final void run() {
        holder.recentHolder.activities.activityAdapter.notifyDataSetChanged();
    }
}

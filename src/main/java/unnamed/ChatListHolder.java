package unnamed;

/**
 * Background part of RestartRunnable: reloads the adapter items, then posts the list refresh.
 */
final class ChatListHolder implements Runnable {
	final RestartRunnable recentHolder;

	ChatListHolder(RestartRunnable recentHolder) {
		this.recentHolder = recentHolder;
	}

	@Override
	public final void run() {
		recentHolder.activities.activityAdapter.refresh();
		recentHolder.activities.runOnUiThread(new AdapterRefreshRunnable(this));
	}
}

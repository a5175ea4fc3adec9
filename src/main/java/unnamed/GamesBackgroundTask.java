/*
 * Runs on a worker thread. It refreshes the running-games data, then hands the UI update to
 * GamesUiRefreshTask on the UI thread.
 */
package unnamed;

final class GamesBackgroundTask implements Runnable
{
	final GamesLoadRunnable owner;
	
	GamesBackgroundTask(GamesLoadRunnable owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		owner.games.runningGamesAdapter.refreshGames();
		owner.games.runOnUiThread(new GamesUiRefreshTask(this));
	}
}

/*
 * Runs on the UI thread after a background refresh. It shows the running-games list and its layout
 * when there are items, hides both when there are none, then redraws the adapter.
 */
package unnamed;

import android.view.View;

final class GamesUiRefreshTask implements Runnable
{
	private GamesBackgroundTask task;
	
	GamesUiRefreshTask(GamesBackgroundTask task)
	{
		this.task = task;
	}
	
	public final void run()
	{
		if(task.owner.games.runningGamesAdapter.items.size() > 0)
		{
			task.owner.games.runningGamesList.setVisibility(View.VISIBLE);
			
			task.owner.games.runningGamesLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			task.owner.games.runningGamesList.setVisibility(View.GONE);
			
			task.owner.games.runningGamesLayout.setVisibility(View.GONE);
		}
		task.owner.games.runningGamesAdapter.notifyDataSetChanged();
	}
}

/*
 * Starts a new background thread running GamesBackgroundTask each time it runs, which moves the
 * games refresh off the caller's thread.
 */
package unnamed;

import com.sms.social.weezy.Games;

public final class GamesLoadRunnable implements Runnable
{
	final Games games;
	
	public GamesLoadRunnable(Games games)
	{
		this.games = games;
	}
	
	@Override
	public final void run()
	{
		new Thread(new GamesBackgroundTask(this)).start();
	}
}

/*
 * Runnable that starts the given activity from the Games screen when run.
 */
package unnamed;

import android.content.Intent;

import com.sms.social.weezy.Games;

public final class StartActivityRunnable implements Runnable
{
	private final Intent intent;
	private Games games;
	
	public StartActivityRunnable(Games games, Intent intent)
	{
		this.games = games;
		this.intent = intent;
	}
	
	@Override
	public final void run()
	{
		this.games.startActivity(intent);
	}
}

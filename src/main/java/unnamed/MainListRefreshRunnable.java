/*
 * Runnable that tells the main screen's feed adapter its data changed so the list redraws.
 */
package unnamed;

import com.sms.social.weezy.Main;

final class MainListRefreshRunnable implements Runnable
{
	private final Main main;
	
	MainListRefreshRunnable(Main main)
	{
		this.main = main;
	}
	
	public final void run()
	{
		this.main.feedAdapter.notifyDataSetChanged();
	}
}

/*
 * Runnable that makes the page's starfield draw one frame each time it is run.
 */
package unnamed;

import com.sms.social.weezy.FriendPage;

public final class FriendPageRefreshTask implements Runnable
{
	private FriendPage page;

	public FriendPageRefreshTask(FriendPage page)
	{
		this.page = page;
	}

	public final void run()
	{
		this.page.starfield.drawFrame();
	}
}

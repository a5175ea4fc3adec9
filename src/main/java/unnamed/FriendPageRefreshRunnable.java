/*
 * Runnable that has the friend page rebuild its web view through createWebView2.
 */
package unnamed;

import com.sms.social.weezy.FriendPage;

final class FriendPageRefreshRunnable implements Runnable
{
	private final FriendPage page;
	
	FriendPageRefreshRunnable(FriendPage page)
	{
		this.page = page;
	}
	
	public final void run()
	{
		this.page.createWebView2();
	}
}

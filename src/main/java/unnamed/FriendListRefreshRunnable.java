/*
 * Runnable that tells the friend page's feed adapter its data changed, so the list redraws.
 */
package unnamed;

import com.sms.social.weezy.FriendPage;

final class FriendListRefreshRunnable implements Runnable
{
	private final FriendPage page;
	
	FriendListRefreshRunnable(FriendPage page)
	{
		this.page = page;
	}
	
	public final void run()
	{
		this.page.feedAdapter.notifyDataSetChanged();
	}
}

/*
 * Runnable that shows the tic-tac-toe result for the wall post at a position, passing its address,
 * its content type and the profile's first count.
 */
package unnamed;

final class PostActionTask implements Runnable
{
	final private int position;
	private FriendPageScrollTask holder;

	PostActionTask(FriendPageScrollTask holder, int position)
	{
		this.holder = holder;
		this.position = position;
	}

	public final void run()
	{
		PublicationAdapter3.showTicTacToeResult(this.holder.loader.host.page, FriendStore.profile.messages.get(position).address, FriendStore.profile.messages.get(position).contentType, FriendStore.profile.counts[0]);
	}
}

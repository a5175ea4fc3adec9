package unnamed;

/**
 * Sends the post at position with its address, content type and the profile's first id.
 */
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
		PublicationAdapter3.sendFriendPost(this.holder.loader.host.page, FriendStore.currentProfile.posts.get(position).address, FriendStore.currentProfile.posts.get(position).contentType, FriendStore.currentProfile.ids[0]);
	}
}

package unnamed;

/**
 * Sends the found post with its address, content type and the profile's first id.
 */
final class ResumeActionTask implements Runnable
{
	final private int position;
	private ResumeScrollTask task;

	ResumeActionTask(ResumeScrollTask task, int position)
	{
		this.task = task;

		this.position = position;
	}

	public final void run()
	{
		PublicationAdapter3.sendFriendPost(this.task.page, FriendStore.currentProfile.posts.get(position).address, FriendStore.currentProfile.posts.get(position).contentType, FriendStore.currentProfile.ids[0]);
	}
}

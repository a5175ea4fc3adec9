/*
 * Runnable posted by ResumeScrollTask that shows the tic-tac-toe result for the wall post it
 * found, by position.
 */
package unnamed;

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
		PublicationAdapter3.showTicTacToeResult(this.task.page, FriendStore.profile.messages.get(position).address, FriendStore.profile.messages.get(position).contentType, FriendStore.profile.counts[0]);
	}
}

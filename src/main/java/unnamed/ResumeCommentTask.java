/*
 * Runnable posted by ResumeScrollTask that opens the comment dialog for the post it found, passing
 * the comment id. It keeps the dialog in the page's sessionState.
 */
package unnamed;

final class ResumeCommentTask implements Runnable
{
	final private int position;
	final private String commentId;
	private ResumeScrollTask task;

	ResumeCommentTask(ResumeScrollTask task, int position, String commentId)
	{
		this.task = task;

		this.position = position;
		this.commentId = commentId;
	}

	public final void run()
	{
		this.task.page.sessionState = new CommentDialog(FriendStore.profile.messages.get(position), null, this.task.page.feedAdapter, this.commentId);
		this.task.page.sessionState.show(this.task.page.fragmentManager, "Comment");
	}
}

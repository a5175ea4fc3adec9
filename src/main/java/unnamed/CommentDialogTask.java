/*
 * Runnable that opens the comment dialog for one wall post, taken by position from the profile's
 * message list, with the page's feed adapter and the "commentID" extra of the page's intent.
 */
package unnamed;

final class CommentDialogTask implements Runnable
{
	final private int position;
	private FriendPageScrollTask holder;

	CommentDialogTask(FriendPageScrollTask holder, int position)
	{
		this.holder = holder;
		this.position = position;
	}

	public final void run()
	{
		// The dialog is kept in the page's sessionState, so the show call below acts on that same
		// instance.
		holder.loader.host.page.sessionState = new CommentDialog(FriendStore.profile.messages.get(position), null, this.holder.loader.host.page.feedAdapter, this.holder.loader.host.page.intent.getStringExtra("commentID"));
		this.holder.loader.host.page.sessionState.show(this.holder.loader.host.page.fragmentManager, "Comment");
	}
}

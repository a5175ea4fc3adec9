/*
 * Finds the first wall post whose body equals the given id and scrolls the list to one past its
 * index. One second later it opens either that post's comment dialog or its tic-tac-toe result.
 */
package unnamed;

import android.os.Handler;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.SelectPost;

public final class ResumeScrollTask implements Runnable
{
	final FriendPage page;

	/**
	 * Compared against each message's body text.
	 */
	private final String date;
	private final String commentId;

	private final boolean actionOnly;

	public ResumeScrollTask(FriendPage page, String id, String commentId, boolean actionOnly)
	{
		this.page = page;

		this.date = id;
		this.commentId = commentId;

		this.actionOnly = actionOnly;
	}

	public final void run()
	{
		// Stays -1 when no body matches; then there is no scroll and no delayed task.
		int position = -1;

		AppUtils.logMessage("RESUME - Date: " + this.date);

		for (int i = 0; i < FriendStore.profile.messages.size(); i++)
		{
			AppUtils.logMessage("RESUME - Recherche date: " + FriendStore.profile.messages.get(i).body);

			if (FriendStore.profile.messages.get(i).body.equals(this.date))
			{
				position = i;
				AppUtils.logMessage("RESUME - Date trouvée ! ");
				break;
			}
		}

		// The redirect flag is cleared whether or not a post was found.
		SelectPost.redirected = false;

		AppUtils.logMessage("RESUME - Position: " + position);

		// La position peut être -1
		if (position != -1)
			this.page.listView.smoothScrollToPosition(position + 1);

		// A comment id takes priority over actionOnly. With both set, only the comment dialog
		// opens; with neither, nothing is scheduled.
		if (this.commentId != null && position != -1)
			new Handler().postDelayed(new ResumeCommentTask(this, position, this.commentId), 1000L);
		else
		{
			if (this.actionOnly && position != -1)
				new Handler().postDelayed(new ResumeActionTask(this, position), 1000L);
		}
	}
}

/*
 * Confirmation button handler. It sends as an MMS only when no target is set and media is
 * selected; otherwise it calls sendPublication with the target, even a null one.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendPage;

public final class PostConfirmListener implements DialogInterface.OnClickListener
{
	private FriendPage page;

	private final String target;

	public PostConfirmListener(FriendPage page, String target)
	{
		this.page = page;

		this.target = target;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		if (this.target == null && FriendPage.selectedMedia.size() > 0)
			this.page.postSender.sendMmsWithAttachments(false, null, "post", FriendPage.selectedMedia, true, false);
		else
			this.page.sendPublication(this.target);
	}
}

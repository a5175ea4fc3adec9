/*
 * Dialog button handler that sends the selected media as a post right away or, when the
 * "confirmation" preference is on, opens the confirmation screen instead.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendPage;

public final class ConfirmPostListener implements DialogInterface.OnClickListener
{
	private FriendPage page;

	public ConfirmPostListener(FriendPage page)
	{
		this.page = page;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// An unset preference counts as false, so by default the post is sent without
		// confirmation.
		if (!AppDataStore.getBoolean("confirmation", false))
			this.page.postSender.sendMmsWithAttachments(false, null, "post", FriendPage.selectedMedia, true, false);
		else
			// Afficher l'écran de confirmation
			this.page.showPostConfirmation((String) null);
	}
}

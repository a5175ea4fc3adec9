/*
 * Button handler that opens the SMS dialog for a "post_you" publication with the path of the first
 * selected media. It needs at least one selected entry, or get(0) throws.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendPage;

public final class PostYouListener implements DialogInterface.OnClickListener
{
	private FriendPage page;

	public PostYouListener(FriendPage page)
	{
		this.page = page;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		this.page.postSender.showSmsDialog(this.page.address, "post_you", FriendPage.selectedMedia.get(0)[0], FriendStore.profile.counts[0]);
	}
}

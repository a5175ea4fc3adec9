/*
 * Final step of a publication, run on the UI thread after MediaUploadThread. It sends the post
 * text by SMS to the page address, and for media posts registers a publication receiver first. It
 * then creates or refreshes the feed adapter, updates the post count and closes the options and
 * progress dialogs.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.WeezyService;

final class UploadFinishTask  implements Runnable
{
	private MediaUploadThread task;

	private final ProgressDialog dialog;

	private final String caption;
	private final String target;

	UploadFinishTask(MediaUploadThread task, String caption, String target, ProgressDialog dialog)
	{
		this.task = task;

		this.caption = caption;
		this.target = target;

		this.dialog = dialog;
	} 

	public final void run()
	{
		// Media posts use the kind "post_media_you" and plain posts "post_you". The text is
		// "#Weezy <maxRetries> <kind> <userInfo> <target> #<text>", so with 3 retries, target x
		// and text hello, a plain post sends "#Weezy 3 post_you <info> x #hello".
		if (FriendPage.selectedMedia.size() != 0)
		{
			this.task.page.postSender.registerPublicationReceiver(this.task.page.address, "post_media_you", this.caption, this.target, FriendPage.selectedMedia);

			// -----------------------------------------------------------------------------
			// Envoyer aux amis
			// -----------------------------------------------------------------------------
			this.task.page.postSender.sendSmsText(this.task.page.address, "#Weezy " + WeezyService.maxRetries + " post_media_you " + MmsSmsSender.userInfo() + " " + this.target + " #" + FriendPage.getPublicationText(this.task.page));
		}
		else
		{
			// -----------------------------------------------------------------------------
			// Envoyer aux amis
			// -----------------------------------------------------------------------------
			this.task.page.postSender.sendSmsText(this.task.page.address, "#Weezy " + WeezyService.maxRetries + " post_you " + MmsSmsSender.userInfo() + " " + this.target + " #" + FriendPage.getPublicationText(this.task.page));
		}

		// -----------------------------------------------------------------------------
		// MAJ de la liste des publications
		// -----------------------------------------------------------------------------
		if (this.task.page.feedAdapter == null)
		{
			// With no adapter yet, a new one is built for the page and attached. Otherwise the
			// existing adapter is only notified, because the post is already in the profile.
			this.task.page.feedAdapter = new PublicationAdapter(this.task.page, this.task.page.pageId);
			this.task.page.listView.setAdapter(this.task.page.feedAdapter);
		}
		else
			this.task.page.feedAdapter.notifyDataSetChanged();

		// The count shown is the profile's timeStamps[0].
		this.task.page.postCountView.setText(String.valueOf(FriendStore.profile.timeStamps[0]));

		// Fermer l'option dialog
		if (this.task.page.optionsDialog != null)
			this.task.page.optionsDialog.dismiss();

		// The progress dialog is closed last, after the list and the options dialog have been
		// updated.
		this.dialog.dismiss();
	}
}

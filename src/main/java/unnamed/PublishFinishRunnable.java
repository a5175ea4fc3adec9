/*
 * Final UI-thread step of publishing, run after PublishThread has stored the post. It sends the
 * post to the chosen friends by SMS. It then refreshes the feed list and post count and closes the
 * publication and progress dialogs.
 */
package unnamed;

import android.app.ProgressDialog;

import com.sms.social.weezy.Main;
import com.sms.social.weezy.WeezyService;

final class PublishFinishRunnable implements Runnable {

	private final String target;
	private final String message;
	private final ProgressDialog progressDialog;
	private PublishThread publisher;

	PublishFinishRunnable(PublishThread publisher, String target, String message, ProgressDialog progressDialog) {
		this.publisher = publisher;
		this.target = target;
		this.message = message;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		// With media, a publication receiver is registered before the '#Weezy ... post_media' text
		// is sent. That text carries the user info, the message and the post content. Without
		// media, sendPost handles the send.
		if (Main.mediaList.size() != 0) {
			String numeros;
			// An empty visibility means every friend; otherwise it is a comma-separated list of
			// friend ids, e.g. "3,7" targets friends 3 and 7 only.
			if (Main.getVisibility().equals("")) {
				numeros = FriendStore.getAllFriendNumeros();
			} else {
				numeros = FriendStore.getFriendNumerosByIds(Main.getVisibility().split(","));
			}
			publisher.main.publisher.registerPublicationReceiver(numeros, "post_media", target, message, Main.mediaList);
			publisher.main.publisher.sendSmsText(numeros, (new StringBuilder("#Weezy ")).append(WeezyService.maxRetries).append(" post_media ").append(MmsSmsSender.userInfo()).append(" ").append(message).append(" #").append(Main.getPostContent(publisher.main)).toString());
		} else if (Main.getVisibility().equals("")) {
			publisher.main.publisher.sendPost(FriendStore.getAllFriendNumeros(), Main.getPostContent(publisher.main), message);
		} else {
			publisher.main.publisher.sendPost(FriendStore.getFriendNumerosByIds(Main.getVisibility().split(",")), Main.getPostContent(publisher.main), message);
		}
		// The adapter is created on the first publish and attached to the post list; later
		// publishes only notify it.
		if (publisher.main.feedAdapter == null) {
			publisher.main.feedAdapter = new PublicationAdapter3(publisher.main);
			publisher.main.postList.setAdapter(publisher.main.feedAdapter);
		} else {
			publisher.main.feedAdapter.notifyDataSetChanged();
		}
		publisher.main.postCountText.setText(String.valueOf(publisher.main.feedAdapter.getCount()));
		if (publisher.main.publicationDialog != null) {
			publisher.main.publicationDialog.dismiss();
		}
		// The progress dialog shown by PublishingMessageRunnable is dismissed last, after the list
		// and count are updated.
		progressDialog.dismiss();
	}
}

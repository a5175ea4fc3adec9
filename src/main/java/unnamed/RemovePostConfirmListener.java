/*
 * Runs when the user confirms deleting a friend-page post. It removes the post from memory and
 * storage, decrements the post count, texts the friend a remove_post_you notice carrying the post
 * id, then refreshes the list and the count view.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.WeezyService;

import java.util.ArrayList;
import java.util.List;

final class RemovePostConfirmListener implements DialogInterface.OnClickListener {
	private OverflowMenuListener parent;
	private final int position;
	private final String postId;

	RemovePostConfirmListener(OverflowMenuListener overflowMenuListener, int position, String body) {
		parent = overflowMenuListener;
		this.position = position;
		this.postId = body;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		List<Integer> mediaIds = null;
		ArrayList<MediaAttachment> mediaItems = null;
		// The media list and ids are taken before removeAt, because the post is no longer
		// reachable by this index afterwards; posts without media pass nulls.
		if (FriendStore.profile.messages.get(position).parts != null) {
			mediaItems = FriendStore.profile.messages.get(position).getParts();
			mediaIds = FriendStore.profile.collectIds();
		}

		FriendStore.profile.removeAt(position);
		// Storage is addressed by a position computed from the list index and the adapter count,
		// not by the list index itself.
		FriendStore.deletePostAndMedia(parent.adapter.userId, AppUtils.getReversePosition(position, parent.adapter.getCount()), mediaItems, mediaIds);
		// timeStamps[0] is the post count that is shown below in postCountView, so it drops by one
		// per removal.
		FriendStore.profile.timeStamps[0]--;
		// The SMS reads "#Weezy <maxRetries> remove_post_you <userInfo> <postId>" and goes to the
		// friend's address.
		parent.adapter.friendPage.postSender.sendSmsText(parent.adapter.friendPage.address, "#Weezy " + WeezyService.maxRetries + " remove_post_you " + MmsSmsSender.userInfo() + " " + this.postId);

		parent.adapter.notifyDataSetChanged();
		parent.adapter.friendPage.postCountView.setText(String.valueOf(FriendStore.profile.timeStamps[0]));
	}
}

/*
 * Handles the confirm button of the delete-publication dialog. Unless airplane mode is on, it
 * takes the post's likes off the like total and removes the post from the in-memory list and from
 * storage. It then saves the post count, sends a removal notice to the friends concerned, and
 * refreshes the list and the counters. The menu listener gives access to the adapter and its
 * activity, and position and date identify the post.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

final class DeleteDialogListener implements DialogInterface.OnClickListener {
	private PublicationMenuListener menuListener;
	
	private final int position;
	private final String date;

	DeleteDialogListener(PublicationMenuListener menuListener, int position, String date) {
		this.menuListener = menuListener;
		this.position = position;
		this.date = date;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!Chat.isAirplaneModeOn(menuListener.owner.activity)) {
			ArrayList<MediaAttachment> mediaAttachments = null;
			List mediaObjects = null;

			// Media parts and post ids are gathered only when the item has parts; otherwise
			// removePost receives null for both.
			if ((
					(AttachmentItem) XmlStore
							.loadPostData().items.get(position)).parts != null) {
				mediaAttachments = ((AttachmentItem) XmlStore
						.loadPostData().items.get(position))
						.getParts();
				mediaObjects = XmlStore
						.loadPostData().collectPostIds();
			}
			// The name and date fields are read here, before removeItem drops the item from the
			// list below.
			String friendId = (
					(AttachmentItem) XmlStore
							.loadPostData().items.get(position)).name;
			String visibleIds = (
					(AttachmentItem) XmlStore
							.loadPostData().items.get(position)).date;

			// Each comma-separated entry in the item's text lowers the like total once, so "a,b,c"
			// gives three decrements. The empty check matters because "".split(",") has length 1
			// and would cause one decrement too many.
			if (!(
					(AttachmentItem) XmlStore
							.loadPostData().items
							.get(this.position)).text.equals(""))
				for (int i = 0; i < (
						(AttachmentItem) XmlStore
								.loadPostData().items
								.get(this.position)).text
						.split(",").length; i++) 
					AppDataStore.decrementNbLikes();

			XmlStore.loadPostData().removeItem(position);

			// Storage is addressed by the reversed position, computed from position and the
			// adapter's current count.
			XmlStore.removePost(AppUtils.getReversePosition(position,
					menuListener.owner.getCount()), mediaAttachments, mediaObjects);
			AppDataStore.putInt2("nbPosts",
					menuListener.owner.getCount());
			// An empty name sends the removal to the numbers behind the visibility ids, filtered
			// by the post date. Otherwise it goes only to the named friend's number.
			if (friendId.equals("")) 
				menuListener.owner.activity.publisher
						.sendRemovePost(
								FriendStore.getFriendNumerosByIds(
										PublicationAdapter3.getVisibleIds(
												visibleIds,
												Long.parseLong(this.date))
										.split(",")),
								this.date);
			else
				menuListener.owner.activity.publisher
						.sendRemovePost(FriendStore
								.getFriendNumeroIfProfile(friendId),
								this.date);

			// Redraws the list and rewrites the activity's post and like counters so they show the
			// updated values.
			menuListener.owner.notifyDataSetChanged();
			menuListener.owner.activity.postCountText.setText(String
					.valueOf(menuListener.owner.getCount()));
			menuListener.owner.activity.likeCountText.setText(String
					.valueOf(AppDataStore.getNbLikes()));
		} else
			Toast.makeText(
					menuListener.owner.activity,
					menuListener.owner.activity
							.getString(R.string.airplane_mode_enabled),
					Toast.LENGTH_LONG).show();
	}
}

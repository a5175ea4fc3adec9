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
		// In airplane mode nothing is deleted and only a toast is shown.
		if (!Chat.isAirplaneModeOn(menuListener.owner.activity)) {
			ArrayList<MediaAttachment> mediaAttachments = null;
			List mediaObjects = null;

			// Media and post data are loaded only when the item has parts. Otherwise removePost
			// receives nulls.
			if ((
					(AttachmentItem) XmlStore
							.getInstance().ownCommentFlag.get(position)).parts != null) {
				mediaAttachments = ((AttachmentItem) XmlStore
						.getInstance().ownCommentFlag.get(position))
						.getParts();
				mediaObjects = XmlStore
						.getInstance().loadPostData();
			}
			// The name and date are read before remove(position), because the item is gone
			// afterwards.
			String friendId = (
					(AttachmentItem) XmlStore
							.getInstance().ownCommentFlag.get(position)).name;
			String visibleIds = (
					(AttachmentItem) XmlStore
							.getInstance().ownCommentFlag.get(position)).date;

			// text is a comma list, and each entry costs one like. For example, "a,b,c" decrements
			// three times, while empty text decrements none.
			if (!(
					(AttachmentItem) XmlStore
							.getInstance().ownCommentFlag
							.get(this.position)).text.equals(""))
				for (int i = 0; i < (
						(AttachmentItem) XmlStore
								.getInstance().ownCommentFlag
								.get(this.position)).text
						.split(",").length; i++) 
					AppDataStore.decrementNbLikes();

			XmlStore.getInstance().remove(position);

			// getCount here already excludes the removed post, and so does the stored nbPosts.
			XmlStore.removePost(AppUtils.remainingItems(position,
					menuListener.owner.getCount()), mediaAttachments, mediaObjects);
			AppDataStore.putInt2("nbPosts",
					menuListener.owner.getCount());
			// An empty name sends the deletion to every friend visible for this date. Otherwise it
			// goes only to that friend's number.
			if (friendId.equals("")) 
				menuListener.owner.activity.sender
						.sendDeletion(
								FriendStore.getFriendNumerosByIds(
										PublicationAdapter3.getVisibleIds(
												visibleIds,
												Long.parseLong(this.date))
										.split(",")),
								this.date);
			else
				menuListener.owner.activity.sender
						.sendDeletion(FriendStore
								.getFriendNumeroIfProfile(friendId),
								this.date);

			// The views are refreshed only after the store and counters are updated.
			menuListener.owner.notifyDataSetChanged();
			menuListener.owner.activity.nbPostsText.setText(String
					.valueOf(menuListener.owner.getCount()));
			menuListener.owner.activity.nbLikesText.setText(String
					.valueOf(AppDataStore.getNbLikes()));
		} else
			Toast.makeText(
					menuListener.owner.activity,
					menuListener.owner.activity
							.getString(R.string.airplane_mode_enabled),
					Toast.LENGTH_LONG).show();
	}
}

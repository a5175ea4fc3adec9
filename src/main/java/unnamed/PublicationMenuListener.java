/*
 * Carries out the overflow menu actions on a stored publication: delete after confirmation, edit,
 * report who can see it, share, invite the contact it names, or resend. It first maps the captured
 * position and date to a list index through the adapter, then reads each field it needs from the
 * stored post at that index. Edit and share open an in-app dialog when the emojis setting is on,
 * and otherwise start a separate activity for a result.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.sms.social.weezy.EditPublication;
import com.sms.social.weezy.R;
import com.sms.social.weezy.SharePublication;

import se.simbio.encryption.Encryption;

final class PublicationMenuListener implements PopupMenu.OnMenuItemClickListener {
	private final int position;
	private final String date;

	PublicationAdapter3 owner;
	
	PublicationMenuListener(PublicationAdapter3 owner, int position, String date) {
		this.owner = owner;
		this.position = position;
		this.date = date;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// The cases below act on index, which indexOfPost derives from the captured
		// position and date.
		int index = PublicationAdapter3
				.getPostIndex(owner, this.position, date);

		switch (item.getItemId()) {
		case R.id.overflow_delete:
			CustomDialogBuilder db = new CustomDialogBuilder(owner.activity,
					android.R.drawable.ic_dialog_alert,
					owner.activity
							.getString(R.string.remove_publication),
					owner.activity
							.getString(R.string.remove_publication_of_your_page),
							XmlStore.loadProfileData().ids[0]);
			// The confirm button hands off to DeleteDialogListener, which reaches the adapter
			// through this listener; cancel only closes the dialog.
			db.setPositiveButton(
					owner.activity.getString(R.string.remove),
					new DeleteDialogListener(this, index, date))
					.setNegativeButton(
							owner.activity.getString(R.string.cancel),
							null);
			db.showDialog();
			break;
		case R.id.overflow_edit:
			// The emojis setting defaults to true. With it on, the edit dialog receives the item's
			// body. With it off, the editor activity gets subject, address, body and index as
			// extras and reports back under request code 9.
			if (AppDataStore.getBoolean("emojis", true))
				PublicationAdapter3.showEditDialog(owner, index,
						(
								(AttachmentItem) XmlStore
										.loadPostData().items
										.get(index)).body);
			else {
				Intent edit = new Intent(owner.activity, EditPublication.class);
				edit.putExtra("edit", true);
				edit.putExtra(
						"content",
						(
								(AttachmentItem) XmlStore
										.loadPostData().items
										.get(index)).subject);
				edit.putExtra("position", index);
				edit.putExtra(
						"infos",
						(
								(AttachmentItem) XmlStore
										.loadPostData().items
										.get(index)).address);
				edit.putExtra("date",
						(
								(AttachmentItem) XmlStore
										.loadPostData().items
										.get(index)).body);
				owner.activity.startActivityForResult(edit, 9);
			}
			break;
		case R.id.overflow_visibility:
			// Two or more friends get the visibility dialog, and with no friends nothing happens.
			if (AppDataStore.getNbFriends() > 1)
				PublicationAdapter3						.showVisibilityDialog(owner, index);
			else if (AppDataStore.getNbFriends() == 1) {
				// with a single friend, tell directly whether that friend can see the publication
				Friend f = ((Friend) FriendStore
						.getFriendsList(true).get(0));

				// With an empty visibility list, the single friend can see the post only when its
				// body, parsed as a long, is greater than the friend's date field.
				if ((
						(AttachmentItem) XmlStore
								.loadPostData().items.get(index)).date
						.equals(""))
					if (Long.parseLong(
							(
									(AttachmentItem) XmlStore
											.loadPostData().items
											.get(index)).body) > f.date)
						Toast.makeText(
								owner.activity,
								f.name
										+ owner.activity
												.getString(R.string.can_see_this_publication),
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(
								owner.activity,
								f.name
										+ owner.activity
												.getString(R.string.cant_see_this_publication),
								Toast.LENGTH_SHORT).show();
				else {
					// Otherwise the friend's id must be in the comma-separated list and pass the
					// same body check. For example, with ids "a,b" and a passing friend "b", the
					// can-see toast shows. The cant-see toast shows only after the last id fails,
					// so exactly one toast appears.
					String[] ids = (
							(AttachmentItem) XmlStore
									.loadPostData().items.get(index)).date
							.split(",");
					for (int i = 0; i < ids.length; i++)
						if (f.id.equals(ids[i])
								&& Long.parseLong(
										(
												(AttachmentItem) XmlStore
														.loadPostData().items
														.get(index)).body) > f.date) {
							Toast.makeText(
									owner.activity,
									f.name
											+ owner.activity
													.getString(R.string.can_see_this_publication),
									Toast.LENGTH_SHORT).show();
							break;
						} else if (i == ids.length - 1)
							Toast.makeText(
									owner.activity,
									f.name
											+ owner.activity
													.getString(R.string.cant_see_this_publication),
									Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.overflow_share:
			if (AppDataStore.getBoolean("emojis", true))
				PublicationAdapter3.showShareDialog(owner,
						(
								(AttachmentItem) XmlStore
										.loadPostData().items
										.get(index)));
			else {
				Intent share = new Intent(owner.activity, SharePublication.class);
				// Without the dialog, the item reaches the share activity through the static
				// pendingPublication field rather than the intent, and the result returns under
				// request code 10.
				PublicationAdapter3.pendingPublication = (
						(AttachmentItem) XmlStore
								.loadPostData().items.get(index));
				owner.activity.startActivityForResult(share, 10);
			}
			break;
		case R.id.overflow_invite:
			Encryption encryption = AppUtils.getEncryption(owner.activity);
			// The address is split on commas. Entries 1 and 2 go to inviteFriend, and entry 2 is
			// also URL-decoded and decrypted to get the contact number.
			String[] contactDetails = (
					(AttachmentItem) XmlStore
							.loadPostData().items.get(index)).address
					.split(",");
			String numeroContact = encryption.decryptOrNull(AppUtils.urlDecode(contactDetails[2]));
			// A null result from decryptOrNull becomes an empty string.
			if (numeroContact == null)
				numeroContact = "";

			PublicationAdapter3.inviteFriend(owner.activity,
					contactDetails[2], numeroContact, contactDetails[1],
					owner.activity, null);
			break;
		case R.id.overflow_send:
			PublicationAdapter3.resendPublication(owner, index, date);
			break;
		default:
			break;
		}

		// Returns true for every item, unknown ids included, so each menu click counts as handled.
		return true;
	}
}

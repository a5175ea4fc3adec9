/*
 * Handles the overflow menu of a friend-page post: edit, share, resend, invite, and delete. Each
 * action first looks up the post's current index from the remembered position and body, then reads
 * FriendStore.profile.messages at that index. Edit and share use a separate activity when the
 * "emojis" setting is off and an in-place dialog otherwise. Delete only asks for confirmation and
 * leaves the removal to RemovePostConfirmListener.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.sms.social.weezy.EditPublication;
import com.sms.social.weezy.R;
import com.sms.social.weezy.SharePublication;

import se.simbio.encryption.Encryption;

final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
	/**
	 * The post's body string, used as its identifier across the adapter, the delete listener and
	 * resends.
	 */
	private final String postId;
	PublicationAdapter adapter;
	private final int position;

	OverflowMenuListener(PublicationAdapter publicationAdapter, int position, String body) {
		adapter = publicationAdapter;
		this.position = position;
		this.postId = body;

	}

	@Override public final boolean onMenuItemClick(final MenuItem item) {
		// The list can change while the menu is open, so the index is looked up again instead of
		// trusting the stored position.
		final int position = adapter.findIndexById(this.position, this.postId);
		switch (item.getItemId()) {
		case R.id.overflow_edit:
			// "emojis" defaults to true, so the activity path runs only when the user has turned
			// it off; request code 9 marks the edit result.
			if (!AppDataStore.getBoolean("emojis", true)) {
				Intent i = new Intent(adapter.friendPage, EditPublication.class);
				i.putExtra("friendPage", true);
				i.putExtra("edit", true);
				i.putExtra("content", FriendStore.profile.messages.get(position).subject);
				i.putExtra("position", position);
				i.putExtra("infos", FriendStore.profile.messages.get(position).address);
				i.putExtra("date", FriendStore.profile.messages.get(position).body);
				adapter.friendPage.startActivityForResult(i, 9);
			} else {
				PublicationAdapter.showEditDialog(adapter, position);
			}
			break;
		case R.id.overflow_share:
			// Without emojis, the post is handed over through the static
			// PublicationAdapter.currentPost, not the intent, and the result comes back with
			// request code 10.
			if (!AppDataStore.getBoolean("emojis", true)) {
				Intent intent = new Intent(adapter.friendPage, SharePublication.class);
				intent.putExtra("friendPage", true);
				PublicationAdapter.currentPost = FriendStore.profile.messages.get(position);
				adapter.friendPage.startActivityForResult(intent, 10);
			} else {
				PublicationAdapter.showShareDialog(adapter, FriendStore.profile.messages.get(position));
			}
			break;
		case R.id.overflow_send:
			PublicationAdapter.resendPublication(adapter, position, this.postId);
			break;
		case R.id.overflow_invite:
			Encryption encryptor = AppUtils.getEncryption(adapter.friendPage);
			// The third comma-separated address item is URL-decoded and then decrypted; a failed
			// decrypt gives null, which becomes "". The raw item and the second item are passed on
			// unchanged.
			String[] infos = FriendStore.profile.messages.get(position).address.split(",");

			String adresseClaire = encryptor.decryptOrNull(AppUtils.urlDecode(infos[2]));
			if (adresseClaire == null) {
				adresseClaire = "";
			}

			PublicationAdapter3.inviteFriend(adapter.friendPage, infos[2], adresseClaire, infos[1], null, adapter.friendPage);
			break;

		case R.id.overflow_delete:
			// The message names the profile's carrier and uses counts[0] for the dialog styling,
			// just as the edit confirmation does.
			CustomDialogBuilder alert = new CustomDialogBuilder(adapter.friendPage, android.R.drawable.ic_dialog_alert, adapter.friendPage.getString(R.string.remove_publication),

						adapter.friendPage.getString(R.string.remove_your_publication_page_of) +

						FriendStore.profile.carrier + adapter.friendPage.getString(R.string.ENGLISH_ONLY_page_of) + " ?", FriendStore.profile.counts[0], (byte) 0);

			// Cancel has no listener, so it only closes the dialog and the post stays.
			alert.setPositiveButton(adapter.friendPage.getString(R.string.remove), new RemovePostConfirmListener(this, position, this.postId)).setNegativeButton(adapter.friendPage.getString(R.string.cancel), null);
			alert.showDialog();
			break;
		}
		// Every item, including unknown ids, is reported as handled.
		return true;
	}
}

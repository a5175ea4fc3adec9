/*
 * Opens a confirmation dialog for removing the friend at a list position. Only the Remove button
 * goes on, through RemoveFriendConfirmListener, while Cancel just closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.R;

/**
 * Handles the "Remove friend" choice.
 * Shows a confirmation dialog after.
 */
public final class RemoveFriendClickListener implements DialogInterface.OnClickListener {
	
	private final int position;
	final FriendList friends;
	
	public RemoveFriendClickListener(FriendList friendList, int position) {
		this.friends = friendList;
		this.position = position;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, final int ignored) {
		// The body is the are_you_sure text, a blank line, then the friend's name joined straight
		// to cant_access_your_page. The colour is the profile's first id.
		final CustomDialogBuilder dialog = new CustomDialogBuilder(friends, android.R.drawable.ic_dialog_alert, friends.getString(R.string.remove_friend), friends
		.getString(R.string.are_you_sure) + "\n\n" + friends.adapter.friends.get(position).name + friends.getString(R.string.cant_access_your_page), XmlStore.loadProfileData().ids[0],
		
		(byte) 0);
		
		dialog.setPositiveButton(friends.getString(R.string.remove), new RemoveFriendConfirmListener(this, position))
		.setNegativeButton(friends.getString(R.string.cancel), null);
		dialog.showDialog();
	}
}
